/*
 * Connects BaseFenYeFragment's loading hooks to a loader chosen by the subclass. Each hook calls
 * getLoader() afresh and passes its LoadParam straight through, adding no logic of its own.
 */
package com.norvetra.coupon.fragment;

import com.lf.controler.tools.download.helper.LoadParam;
import com.lf.controler.tools.download.helper.NetLoader;
import com.lf.controler.tools.download.helper.TimeStampFenYeMapLoader2;
import com.lf.view.tools.BaseFenYeFragment;

import java.util.ArrayList;

/**
 * The paged list over a TimeStampFenYeMapLoader2, which pages by the last item's time (see
 * BaseFenYeFragment).
 */
public abstract class TimeStampSimpleFenYeFragment3<T> extends BaseFenYeFragment<T> {

    /**
     * Called from every hook, so it should return the same loader each time. Otherwise data,
     * status and release would be asked of a different loader than the one that loaded.
     */
    public abstract TimeStampFenYeMapLoader2<T> getLoader();

    @Override
    protected String getLoaderAction() {
        return getLoader().getAction();
    }

    @Override
    protected ArrayList<T> getLoaderDatas(LoadParam param) {
        return getLoader().get(param);
    }

    @Override
    protected boolean isLoaderReachBottom(LoadParam param) {
        return getLoader().isReachBottom(param);
    }

    @Override
    protected NetLoader.EnumLoadingStatus getLoaderStatus(LoadParam param) {
        return getLoader().getLoadingStatus(param);
    }

    @Override
    protected void loadLoader(LoadParam param) {
        getLoader().loadResource(param);
    }

    @Override
    protected void refreshLoader(LoadParam param) {
        getLoader().refreshResource(param);
    }

    @Override
    protected void releaseLoader(LoadParam param) {
        getLoader().release(param);
    }
}
