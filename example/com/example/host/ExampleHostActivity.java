/*
 * Launcher host screen that initialises the reader SDK with its two arguments, opens the SDK's
 * home screen, and then finishes itself at once so only the SDK's screens remain.
 */
package com.example.host;

import android.app.Activity;
import android.os.Bundle;

import com.sollalix.zhuishushenqi.ZSReaderSDK;

/**
 * Example host: the part a host app plays for the reader SDK, and no more. It initialises the SDK and
 * opens the SDK's home screen.
 */
public class ExampleHostActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ZSReaderSDK.init(getApplication(), "example", "example");
        ZSReaderSDK.get().readBook(this);
        finish();
    }
}
