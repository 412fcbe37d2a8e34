package com.tordalia.roadlens;

/** Base of the dash-cam screens that show media the user can share. */
public class ShareActivity extends BaseActivity {
}
