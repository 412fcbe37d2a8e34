/*
 * Shows a car style's full specification as one sticky-header list, with quick-jump handlers into
 * it. onCreate reads the Car from the intent, builds the list and adapter, and posts a detail
 * request. uiSuccess passes the reply's detail object to parseDic. parseDic walks the group order
 * from a bundled plist and builds rows from that object: a colour row, a dimensions row, or one
 * key/value row per plist field. While building, it records each group's first list position in
 * findLinesArr, and the onClick handlers scroll to those positions.
 */
package com.tordalia.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.apai.xfinder4personal.R;
import com.tordalia.app.adapter.VehilceStyleDetailAdapter;
import com.tordalia.app.info.Car;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.utils.PlistHandler;
import com.tordalia.network.OFNetMessage;
import com.tordalia.oxygen.xthird.slidingpanel.BounceInterpolator;
import com.tordalia.oxygen.xthird.slidingpanel.EasingType;
import com.tordalia.oxygen.xthird.slidingpanel.SlidingPanel;
import com.tordalia.oxygen.xthird.stickylist.StickyListHeadersListView;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.json.JSONArray;
import org.json.JSONObject;

public class VehicleStyleDetailActivity extends BaseActivtiy {
	/**
	 * Required extra; getParcelableExtra returns null when "car" is absent, and onCreate
	 * dereferences it right away.
	 */
	Car car;
	VehilceStyleDetailAdapter mAdapter;
	StickyListHeadersListView mListview;
	private SlidingPanel mSlidingPanel;
	/**
	 * Row count of the previous group, used to find where the next group starts. It starts at 1
	 * because the dimensions group adds a single row.
	 */
	private int lastFindLines = 1;
	/**
	 * First list position of each plist group, indexed by group order; 13 slots, matching the
	 * indices 0 to 12 used by the onClick handlers.
	 */
	int[] findLinesArr = new int[13];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vehiclestyledetail);
		mSlidingPanel = (SlidingPanel) findViewById(R.id.slidingPanel);
		mSlidingPanel.setInterpolator(new BounceInterpolator(EasingType.Type.OUT));
		mSlidingPanel.setOpen(true, false);

		car = (Car) getIntent().getParcelableExtra("car");
		this.setTitles(car.name);
		mActionBar.hideCar();

		this.setRightBtn(R.string.buycarcalculate, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(VehicleStyleDetailActivity.this, BuyCarCalculateActivity.class);
				// The calculator gets the merchant price when one is set, otherwise the
				// recommended price, the same rule parseDic uses for the CarReferPrice row.
				intent.putExtra("CarReferPrice", TextUtils.isEmpty(car.merchantPrice) ? car.reCommondPrice : car.merchantPrice);
				startActivity(intent);
			}
		});

		mListview = (StickyListHeadersListView) findViewById(R.id.stickystylelist);
		mAdapter = new VehilceStyleDetailAdapter(this);
		mListview.setAdapter(mAdapter);

		// Runs after the adapter is attached, so uiSuccess always has an adapter to fill.
		getStyleDetail();

	}

	private void getStyleDetail() {
		showProgressHUD("", "vehicleStyleDetail");
		// No bean class is passed, so the reply is read as raw JSON through rjson in uiSuccess.
		netPost("vehicleStyleDetail", PackagePostData.vehicleStyleDetail(car.iD), null);
	}

	@Override
	public void uiSuccess(OFNetMessage netMessage) {
		parseDic(netMessage.rjson.detail);
	}

	@Override
	public void uiError(OFNetMessage netMessage) {
		super.uiError(netMessage);
	}

	private void parseDic(JSONObject detail) {
		// Clearing first keeps a repeated reply from appending a second copy of every row.
		mAdapter.getData().clear();
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			SAXParser parse = factory.newSAXParser();
			PlistHandler handler = new PlistHandler();
			// The plist gives the group order, titles, GroupID and per-field Key/Title/Units that
			// decide which detail keys are shown.
			InputStream is = getResources().openRawResource(R.raw.newcarparam);
			parse.parse(is, handler);
			is.close();
			ArrayList<Map<String, Object>> arcarparam = (ArrayList<Map<String, Object>>) handler.getArrayResult();

			// -1 marks a group that has produced no row position yet.
			Arrays.fill(findLinesArr, -1);

			for (int m = 0; m < arcarparam.size(); m++) {
				Map<String, Object> mapobj = arcarparam.get(m);
				String cllText = (String) mapobj.get("Name");
				String GroupID = (String) mapobj.get("GroupID");
				ArrayList<Map<String, Object>> Fields = (ArrayList<Map<String, Object>>) mapobj.get("Fields");
				int iGroupID = Integer.parseInt(GroupID);
				if (iGroupID == 0) {
					// getJSONArray throws when CarColorList is missing, which ends the whole parse
					// in the outer catch. An empty list adds no colour row.
					JSONArray colors = detail.getJSONArray("CarColorList");
					if (colors.length() > 0) {
						findLinesArr[m] = 0;
						VehilceStyleDetailAdapter.StyleDetailInfo info = mAdapter.new StyleDetailInfo();
						info.headID = iGroupID;
						info.headtitle = cllText;
						info.carcolors = new ArrayList<VehilceStyleDetailAdapter.Colorinfo>();
						for (int i = 0; i < colors.length(); i++) {
							JSONObject colorjson = colors.getJSONObject(i);
							VehilceStyleDetailAdapter.Colorinfo color = mAdapter.new Colorinfo();
							color.ID = colorjson.getString("ID");
							color.Name = colorjson.getString("Name");
							color.RGB = colorjson.getString("RGB");
							color.Url = colorjson.getString("Url");
							info.carcolors.add(color);
						}
						mAdapter.getData().add(info);
					}
				} else if (iGroupID == 1) {
					// Checks slot 0 because the colour group sits first. Without a colour row, the
					// dimensions row becomes list position 0, and slot 0 also points there so the
					// body-colour jump still lands.
					if (findLinesArr[0] == -1) {
						findLinesArr[0] = 0;
						findLinesArr[m] = 0;
					} else {
						findLinesArr[m] = 1;
					}
					VehilceStyleDetailAdapter.CarSizeInfo sizeinfo = mAdapter.new CarSizeInfo();
					// Each dimension uses the same pattern: a missing key throws and leaves the
					// field null, and the next line turns null or empty into the "nothing" string.
					try {
						sizeinfo.OutSet_Length = detail.getString("OutSet_Length");
					} catch (Exception e) {
						e.printStackTrace();
					}
					sizeinfo.OutSet_Length = TextUtils.isEmpty(sizeinfo.OutSet_Length) ? getString(R.string.nothing) : sizeinfo.OutSet_Length + " mm";
					try {
						sizeinfo.OutSet_Height = detail.getString("OutSet_Height");
					} catch (Exception e) {
						e.printStackTrace();
					}
					sizeinfo.OutSet_Height = TextUtils.isEmpty(sizeinfo.OutSet_Height) ? getString(R.string.nothing) : sizeinfo.OutSet_Height + " mm";
					try {
						sizeinfo.OutSet_Width = detail.getString("OutSet_Width");
					} catch (Exception e) {
						e.printStackTrace();
					}
					sizeinfo.OutSet_Width = TextUtils.isEmpty(sizeinfo.OutSet_Width) ? getString(R.string.nothing) : sizeinfo.OutSet_Width + " mm";
					try {
						sizeinfo.OutSet_WheelBase = detail.getString("OutSet_WheelBase");
					} catch (Exception e) {
						e.printStackTrace();
					}
					sizeinfo.OutSet_WheelBase = TextUtils.isEmpty(sizeinfo.OutSet_WheelBase) ? getString(R.string.nothing) : sizeinfo.OutSet_WheelBase + " mm";
					try {
						sizeinfo.OutSet_FrontTread = detail.getString("OutSet_FrontTread");
					} catch (Exception e) {
						e.printStackTrace();
					}
					sizeinfo.OutSet_FrontTread = TextUtils.isEmpty(sizeinfo.OutSet_FrontTread) ? getString(R.string.nothing) : sizeinfo.OutSet_FrontTread + " mm";
					try {
						sizeinfo.OutSet_BackTread = detail.getString("OutSet_BackTread");
					} catch (Exception e) {
						e.printStackTrace();
					}
					sizeinfo.OutSet_BackTread = TextUtils.isEmpty(sizeinfo.OutSet_BackTread) ? getString(R.string.nothing) : sizeinfo.OutSet_BackTread + " mm";
					try {
						sizeinfo.OutSet_NearCorner = detail.getString("OutSet_NearCorner");
					} catch (Exception e) {
						e.printStackTrace();
					}
					// The two corner values get no " mm" suffix, unlike the other dimensions.
					sizeinfo.OutSet_NearCorner = TextUtils.isEmpty(sizeinfo.OutSet_NearCorner) ? getString(R.string.nothing) : sizeinfo.OutSet_NearCorner;
					try {
						sizeinfo.OutSet_AwayCorner = detail.getString("OutSet_AwayCorner");
					} catch (Exception e) {
						e.printStackTrace();
					}
					sizeinfo.OutSet_AwayCorner = TextUtils.isEmpty(sizeinfo.OutSet_AwayCorner) ? getString(R.string.nothing) : sizeinfo.OutSet_AwayCorner;
					try {
						sizeinfo.OutSet_MinGapFromEarth = detail.getString("OutSet_MinGapFromEarth");
					} catch (Exception e) {
						e.printStackTrace();
					}
					sizeinfo.OutSet_MinGapFromEarth = TextUtils.isEmpty(sizeinfo.OutSet_MinGapFromEarth) ? getString(R.string.nothing) : sizeinfo.OutSet_MinGapFromEarth + " mm";
					VehilceStyleDetailAdapter.StyleDetailInfo info = mAdapter.new StyleDetailInfo();
					info.headID = iGroupID;
					info.headtitle = cllText;
					info.carSizesinfo = sizeinfo;
					mAdapter.getData().add(info);
				} else {
					// Example: colour row at 0, dimensions at 1, so group m=2 starts at 1 + 1 = 2.
					// If it has 5 fields, group 3 starts at 2 + 5 = 7.
					int findline = findLinesArr[m - 1] + lastFindLines;
					findLinesArr[m] = findline;
					lastFindLines = Fields.size();
					for (int k = 0; k < Fields.size(); k++) {
						Map<String, Object> fieldeachobj = Fields.get(k);
						VehilceStyleDetailAdapter.StyleDetailInfo info = mAdapter.new StyleDetailInfo();
						info.headID = iGroupID;
						info.headtitle = cllText;
						String Key = (String) fieldeachobj.get("Key");
						info.keytxt = (String) fieldeachobj.get("Title");
						String Units = (String) fieldeachobj.get("Units");
						String valuestr = "";
						try {
							// A comma-separated Key shows several detail values joined with no
							// separator. If a later subkey is missing, the catch keeps what was
							// joined so far, without units.
							String[] keys = Key.split(",");
							if (keys.length > 0) {
								for (String subkey : keys) {
									valuestr += detail.getString(subkey);
								}
							} else {
								valuestr = detail.getString(Key);
							}
							if (!TextUtils.isEmpty(valuestr) && !TextUtils.isEmpty(Units)) {
								if ("Engine_ExhaustForFloat".equals(Key)) {
									String Engine_ExhaustForFloat = detail.getString(Key);
									if (!Engine_ExhaustForFloat.contains("T")) { // 若为涡轮增压，
																					// 后面不加升，无意义
										valuestr += "  " + Units;
									}
								} else {
									valuestr += "  " + Units;
								}
								// The price row ignores the JSON value and shows the car's own
								// price. With a merchant price, the row label also changes to the
								// dealer-price string.
								if ("CarReferPrice".equals(Key)) {
									if (TextUtils.isEmpty(car.merchantPrice)) {
										valuestr = car.reCommondPrice + "  " + Units;
									} else {
										info.keytxt = getString(R.string.dealerprice);
										valuestr = car.merchantPrice + "  " + Units;
									}
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						// A value that stays empty, whether from a missing key or an empty string,
						// shows the "nothing" text.
						if (TextUtils.isEmpty(valuestr)) {
							valuestr = getString(R.string.nothing);
						}

						info.valuetxt = valuestr;
						mAdapter.getData().add(info);
					}
				}
				// Called once per plist group, so the list refreshes as each group is added.
				mAdapter.notifyDataSetChanged();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onClickBodyColor(View v) {
		// The handlers below map to slots by plist group order, not by their own order. Before a
		// parse the slots hold 0, and after it they hold -1 for groups that got no position.
		mListview.setSelection(findLinesArr[0]);
	}

	public void onClickBodyStructure(View v) {
		mListview.setSelection(findLinesArr[4]);
	}

	public void onClickExternalConfiguration(View v) {
		mListview.setSelection(findLinesArr[8]);
	}

	public void onClickSecurityConfiguration(View v) {
		mListview.setSelection(findLinesArr[12]);
	}

	public void onClickBasicDimen(View v) {
		mListview.setSelection(findLinesArr[1]);
	}

	public void onClickInternalDimen(View v) {
		mListview.setSelection(findLinesArr[5]);
	}

	public void onClickInterior(View v) {
		mListview.setSelection(findLinesArr[9]);
	}

	public void onClickBasicInfo(View v) {
		mListview.setSelection(findLinesArr[2]);
	}

	public void onClickEngine(View v) {
		mListview.setSelection(findLinesArr[6]);
	}

	public void onClickAudioAir(View v) {
		mListview.setSelection(findLinesArr[10]);
	}

	public void onClickBasicPerformance(View v) {
		mListview.setSelection(findLinesArr[3]);
	}

	public void onClickChassisManipulation(View v) {
		mListview.setSelection(findLinesArr[7]);
	}

	public void onClickConvenienceFeatures(View v) {
		mListview.setSelection(findLinesArr[11]);
	}

}
