package com.tordalia.app.ui.activity.shake;

public class NaviMobileModel {
}
