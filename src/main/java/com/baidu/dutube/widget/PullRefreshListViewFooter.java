/*
 * Footer row for PullRefreshListView. It inflates the footer layout and switches its progress bar
 * and hint text by state, while the list resizes the inner content to follow a pull or collapses
 * it when loading is turned off. setContentHeight and getContentHeight work on the content's
 * height, not on this view's height.
 */
package com.baidu.dutube.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.Funnypopularvideos.R;

public class PullRefreshListViewFooter extends LinearLayout {

    private Context context;

    private View content;

    private View progressBar;

    private TextView hintView;

    public final static int STATE_NORMAL = 0;

    public final static int STATE_READY = 1;

    public final static int STATE_LOADING = 2;
    
    public final static int STATE_FINISH = 3;

    /**
     * Last value passed to setState; only getState reads it.
     */
    private int state = STATE_NORMAL;

    public PullRefreshListViewFooter(Context context) {
        super(context);

        init(context);
    }

    public PullRefreshListViewFooter(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context);
    }

    /**
     * There is no early return, so repeating a state applies it again. NORMAL and LOADING both
     * show the loading hint with the spinner; READY and FINISH hide the spinner. Values outside
     * the four change no views but are still stored.
     */
    public void setState(int state) {
        if (state == STATE_READY) {
            progressBar.setVisibility(View.GONE);
            hintView.setText(R.string.xlistview_footer_hint_ready);
        } else if (state == STATE_LOADING) {
            progressBar.setVisibility(View.VISIBLE);
            hintView.setText(R.string.xlistview_header_hint_loading);
        } else if (state == STATE_NORMAL) {
            // Only NORMAL makes the hint visible again, undoing showProgress.
            hintView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            hintView.setText(R.string.xlistview_header_hint_loading);
        } else if(state == STATE_FINISH){
            progressBar.setVisibility(View.GONE);
            hintView.setText(R.string.xlistview_header_hint_load_finish);
        }

        this.state = state;
    }

    public void hideProgress() {
        progressBar.setVisibility(View.GONE);
    }

    public void setBottomMargin(int height) {
        // Negative margins are ignored.
        if (height < 0) return;
        LayoutParams lp = (LayoutParams) content
            .getLayoutParams();
        lp.bottomMargin = height;
        content.setLayoutParams(lp);
    }

    public int getBottomMargin() {
        LayoutParams lp = (LayoutParams) content
            .getLayoutParams();
        return lp.bottomMargin;
    }

    public void showHint() {
        hintView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
    }

    /* hide footer when nomore data */
    public void hideContent() {
        // A height of zero collapses the content while the footer row stays in the list.
        LayoutParams lp = (LayoutParams) content
            .getLayoutParams();
        lp.height = 0;
        content.setLayoutParams(lp);
    }

    public void showProgress() {
        hintView.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
    }

    public void onReset(){

    }

    /* normal status */
    public void showContent() {
        LayoutParams lp = (LayoutParams) content
            .getLayoutParams();
        lp.height = LayoutParams.WRAP_CONTENT;
        content.setLayoutParams(lp);
    }

    private void init(Context context) {
        this.context = context;

        // The layout is inflated without a parent, so its layout params are set after addView.
        LinearLayout moreView = (LinearLayout) LayoutInflater.from(this.context).inflate(
            R.layout.xlistview_footer, null);
        addView(moreView);
        moreView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT));

        content = moreView.findViewById(R.id.xlistview_footer_content);
        progressBar = moreView
            .findViewById(R.id.xlistview_footer_progressbar);
        // The spinner starts INVISIBLE until a state is set.
        progressBar.setVisibility(View.INVISIBLE);

        hintView = (TextView) moreView
            .findViewById(R.id.xlistview_footer_hint_textview);

    }

    public void setContentHeight(int height) {
        // Negative heights from a reversed drag are clamped to zero.
        if (height < 0) {
            height = 0;
        }
        LayoutParams lp = (LayoutParams) content.getLayoutParams();
        lp.height = height;
        content.setLayoutParams(lp);
    }

    public int getContentHeight() {
        // This is the measured height, so a new setContentHeight value shows here only after the
        // next layout.
        return content.getHeight();
    }

    public int getState() {
        return state;
    }

}
