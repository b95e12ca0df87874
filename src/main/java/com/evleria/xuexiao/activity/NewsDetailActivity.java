package com.evleria.xuexiao.activity;

import android.app.Activity;

/** PLACEHOLDER until the News issue brings the real screen (drop at merge). */
public class NewsDetailActivity extends Activity {
}
