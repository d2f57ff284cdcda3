/*
 * Decides what to show at launch. If AccountUtils does not report a first launch, it goes straight
 * to MainActivity and closes itself. Otherwise it shows a four-page intro in a BGABanner; a button
 * on the last page leads to MainActivity. The banner must be bound before the pages are built and
 * handed to it.
 */
package cn.jalbenex.pero.module.splash;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.bingoogolapple.bgabanner.BGABanner;
import cn.jalbenex.pero.R;
import cn.jalbenex.pero.common.AccountUtils;
import cn.jalbenex.pero.common.base.BaseActivity;
import cn.jalbenex.pero.module.main.MainActivity;

import java.util.ArrayList;
import java.util.List;

public class SplashActivity extends BaseActivity{

    @Bind(R.id.banner_splash_pager)
    BGABanner mBGABanner;
    /**
     * Filled by initPages in display order; the banner is given this list.
     */
    List<View> pageViews;

    /**
     * Inflates one intro page and fills its two image views from drawable ids. The page is
     * inflated with a null parent, so the banner attaches it. Only the last page shows and wires
     * the button; on other pages the button keeps the visibility the layout gives it.
     */
    private View createPage(int icon,int text,boolean isLastPage){
        View page = LayoutInflater.from(this).inflate(R.layout.splash_pager_common, null);
        ImageView mIcon = (ImageView) page.findViewById(R.id.splash_icon_image);
        ImageView mText = (ImageView) page.findViewById(R.id.splash_text_image);
        LinearLayout mButton = (LinearLayout) page.findViewById(R.id.splash_button);
        mIcon.setImageDrawable(getResources().getDrawable(icon));
        mText.setImageDrawable(getResources().getDrawable(text));
        if(isLastPage){
            mButton.setVisibility(View.VISIBLE);
            mButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(SplashActivity.this,MainActivity.class);
                    startActivity(intent);
                    // Closing the splash means going back from MainActivity does not return to the
                    // intro.
                    SplashActivity.this.finish();
                }
            });
        }
        return page;
    }

    /**
     * The fourth page is the only one built with isLastPage true, so it is the only page that
     * shows the button.
     */
    private void initPages(){
        pageViews = new ArrayList<>();
        pageViews.add(createPage(R.mipmap.ic_splash_one,R.mipmap.ic_splash_text_one,false));
        pageViews.add(createPage(R.mipmap.ic_splash_two,R.mipmap.ic_splash_text_two,false));
        pageViews.add(createPage(R.mipmap.ic_splash_three,R.mipmap.ic_splash_text_three,false));
        pageViews.add(createPage(R.mipmap.ic_splash_four,R.mipmap.ic_splash_text_four,true));
        mBGABanner.setData(pageViews);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On this path there is no setContentView or bind, so mBGABanner stays null and initPages
        // must not run.
        if(!AccountUtils.isFirstLaunch(this)){
            Intent intent = new Intent();
            intent.setClass(this,MainActivity.class);
            startActivity(intent);
            finish();
        }else{
            setContentView(R.layout.activity_splash);
            // Must come before initPages, which dereferences mBGABanner.
            ButterKnife.bind(this);
            initPages();
            // Runs only on the path that shows the intro, after the pages are built.
            AccountUtils.setIntroSeen(this);
        }
    }


}
