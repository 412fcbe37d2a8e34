/*
 * ActiveAndroid table of image records, each with a productId, a colorName, an orderId and a
 * download state in downloadStatus and path. The static helpers query or delete rows, and
 * updateDownStatus marks a row as downloaded and saves it.
 */
package com.tordalia.app.bean;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;

import java.util.List;

@Table(name = "Vechicle360picModel")
public class Vechicle360picModel extends Model {
	@Column(name = "imageId")
	public String imageId;

	@Column(name = "url")
	public  String url;

	@Column(name = "path")
	public String path;

	@Column(name = "downloadStatus")
	public int downloadStatus;

	@Column(name = "orderId")
	public  int orderId;

	@Column(name = "colorName")
	public String colorName;

	@Column(name = "productId")
	public String productId;


	public Vechicle360picModel() {

	}

	public static List<Vechicle360picModel> getAll(){
		return new Select().from(Vechicle360picModel.class).execute();
	}

	/**
	 * Parameters bind in the order of the clause, colorname first and then productqid; results are
	 * sorted by orderId, ascending.
	 */
	public static List<Vechicle360picModel> getData(String productqid,String colorname){
		return new Select().from(Vechicle360picModel.class).where("colorName = ? and productId = ?", colorname,productqid).orderBy("orderId").execute();
	}

	/**
	 * Matches only rows with downloadStatus 0. updateDownStatus sets it to 1, so saved rows drop
	 * out of this query.
	 */
	public static List<Vechicle360picModel> getUndownloadData(String productId,String colorname){
		return new Select().from(Vechicle360picModel.class).where("colorName = ? and productId = ? and downloadStatus = ?", colorname,productId,0).execute();
	}

	/**
	 * Returns at most priority rows, highest Id first.
	 */
	public static List<Vechicle360picModel> getTopAll(int priority) {
		return new Select().from(Vechicle360picModel.class).limit(priority).orderBy("Id DESC").execute();
	}

	/**
	 * Deletes every stored row with the model's colorName and productId, not just the record
	 * passed in.
	 */
	public static void selectModel(Vechicle360picModel model) {
		new Delete().from(Vechicle360picModel.class).where("colorName = ? and productId = ?", model.colorName,model.productId).execute();
	}

	public void updateDownStatus(String path){
		this.downloadStatus = 1;
		this.path = path;
		this.save();
	}

	@Override
	public String toString(){
		return  this.url;
	}

}
