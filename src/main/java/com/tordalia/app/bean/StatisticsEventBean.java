package com.tordalia.app.bean;

public class StatisticsEventBean {
}
