/*
 * Connects the paged-list base fragment to one FenYeMapLoader2: each loader hook that the base
 * class calls is forwarded, with its LoadParam, to the loader that getLoader returns.
 */
package com.lf.view.tools;

import com.lf.controler.tools.download.helper.FenYeMapLoader2;
import com.lf.controler.tools.download.helper.LoadParam;
import com.lf.controler.tools.download.helper.NetLoader;

import java.util.ArrayList;

/**
 * The paged list over a FenYeMapLoader2 (see BaseFenYeFragment).
 */
public abstract class SimpleFenYeFragment3<T> extends BaseFenYeFragment<T> {

    /**
     * Called afresh by every hook, so status, data, loading and release only refer to one loader
     * if this returns the same loader each time.
     */
    protected abstract FenYeMapLoader2<T> getLoader();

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
