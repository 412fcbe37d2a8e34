package com.tordalia.roadlens.entity;

public class DayFluxRecordEntity {
	public DetailBean detail;

	public static class DetailBean {
	}
}
