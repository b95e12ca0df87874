package com.evleria.xuexiao.activity;

import android.app.Activity;

/** PLACEHOLDER so that Common compiles in the plaza branch; the News issue brings the real screen. */
public class NewsDetailActivity extends Activity {
}
