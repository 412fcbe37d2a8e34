package com.tordalia.roadlens.entity;

public class PayInfoEntity {
	public PayInfo detail;
}
