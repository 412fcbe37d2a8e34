package com.tordalia.app.info;

public class MainMenuInfo {
}
