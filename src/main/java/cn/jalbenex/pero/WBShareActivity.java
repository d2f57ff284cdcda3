package cn.jalbenex.pero;

import com.umeng.socialize.media.WBShareCallBackActivity;

/**
 * 功能：是微博分享过程中码的一环
 */
public class WBShareActivity extends WBShareCallBackActivity {
}
