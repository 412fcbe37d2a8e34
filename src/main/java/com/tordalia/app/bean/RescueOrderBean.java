/*
 * Describes one rescue order in full under detail, with every field a string: reporter, vehicle,
 * places, insurance, invoice, timing, refund and technician data.
 */
package com.tordalia.app.bean;

import com.tordalia.network.OFBaseBean;

public class RescueOrderBean extends OFBaseBean {
	public DetailBean detail;

	public static class DetailBean {
		public String transId;
		public String recId;
		public String lpo;
		public String reporterName;
		public String reporterMobile;
		public String rescueName;
		public String brandName;
		public String vehicleProduct;
		public String seatNum;
		public String rescueAddress;
		public String destination;
		public String simpleDestination;
		public String accidentDesc;
		public String insuranceCompany;
		public String policyNo;
		public String invoiceId;
		/**
		 * The four accident images are separate string fields rather than a list, so a fifth image
		 * would need a new field.
		 */
		public String accidentImg1;
		public String accidentImg2;
		public String accidentImg3;
		public String accidentImg4;
		public String orderMoney;
		public String invoiceType;
		public String email;
		public String invoiceAddress;
		public String invoiceHead;
		public String invoiceRecipient;
		public String invoiceMobile;
		public String caseId;
		/**
		 * createAt, completeAt, cancelAt and refundAt are strings, so any time ordering needs
		 * parsing first.
		 */
		public String createAt;
		public String orderStatus;
		public String completeAt;
		public String cancelAt;
		public String emptyingFee;
		public String refundMoney;
		public String refundAt;
		public String evaluation;
		public String technicianName;
		public String technicianMobile;
		public String electronicInvoice;
		public String applyReason;
		public String vin;
	}
}
