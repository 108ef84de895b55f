/*
 * Shows the comments for one source. The "data" string extra of the launching intent is passed to
 * CommentListFragment2 as its "src_id" load parameter.
 */
package com.my.ui.m;

import android.os.Bundle;

import com.lf.controler.tools.download.helper.LoadParam;
import com.lf.view.tools.SimpleFenYeFragment3;
import com.my.app.R;
import com.my.m.comment.Comment;
import com.my.ui.BaseTitleActivity;

/**
 * 评论列表
 */

public class CommentListActivtiy2 extends BaseTitleActivity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.base_activity_title);
        SimpleFenYeFragment3<Comment> fragment=new CommentListFragment2();
        // commit() only schedules the transaction, so setLoadParam below still reaches the
        // fragment before its views are created.
        getSupportFragmentManager().beginTransaction().replace(com.my.m.R.id.content,fragment).commit();
        // getStringExtra returns null when the extra is absent, and that null is what gets added
        // as src_id.
        String data=getIntent().getStringExtra("data");
        LoadParam loadParam=new LoadParam();
        loadParam.addParams("src_id",data);
        fragment.setLoadParam(loadParam);
    }
}
