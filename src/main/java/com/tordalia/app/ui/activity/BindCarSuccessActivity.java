/*
 * Shows the binding-complete screen with a single confirm button. Tapping it clears every activity
 * tracked by ActivityStack and starts MainTabActivity, so the user lands on the home tabs with
 * none of the binding screens left behind.
 */
package com.tordalia.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.apai.xfinder4personal.R;
import com.tordalia.app.ActivityStack;
import com.tordalia.app.ui.base.BaseActivtiy;

/**
 * 完成绑定
 * 
 */

public class BindCarSuccessActivity extends BaseActivtiy {

    private Button       btnSure;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_car_success);
        btnSure=(Button) findViewById(R.id.bt_sure);
        btnSure.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                startHomePageActivity();
                
            }
        });
    }
    
    /**
     * Finishing the tracked activities first, and then adding FLAG_ACTIVITY_CLEAR_TOP, means
     * pressing back from the home tabs does not lead back into the bind flow.
     */
    private void startHomePageActivity() {
        ActivityStack.getActivityManager().finishAllActivity();
        Intent intent = new Intent(this, MainTabActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

}
