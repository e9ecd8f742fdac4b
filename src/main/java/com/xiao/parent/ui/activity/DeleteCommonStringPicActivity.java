/*
 * Adds a delete button to the picture browser that removes the picture on the current page and
 * returns the remaining url list under "deleteResult" with RESULT_OK.
 */
package com.xiao.parent.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.xiao.parent.R;

// 返回值：ArrayList<String> urls = data.getStringArrayListExtra("deleteResult");
public class DeleteCommonStringPicActivity extends PicBrowseCommonActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tvText.setVisibility(View.VISIBLE);
        tvText.setText(getString(R.string.btn_delete));
        tvText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delPic(viewPager.getCurrentItem());
                // Once the last picture is deleted the screen closes at once through onBack,
                // returning an empty list.
                if (urls.size() == 0) {
                    onBack();
                }
            }
        });
    }

    @Override
    public void onBack() {
        Intent intent = new Intent();
        intent.putStringArrayListExtra("deleteResult", urls);
        setResult(RESULT_OK, intent);
        finish();
    }
}
