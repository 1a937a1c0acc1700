/*
 * Static helpers that turn an attendance record's type codes and abnormal info into icons, labels,
 * colors and visibility for list rows. bindAttendanceItem is the main entry: it gets a display
 * mode from getAttendanceStatusCode, colors the description with setAbnormalTextColor, and fills
 * the text from getAttendanceTypeText and getAbnormalTypeLabel. These helpers read shared static
 * state in AttendanceUtils: the requestParams map from code strings to type names, and the
 * currentUserId and currentToken fields. A null AbnormalInfo is generally treated like abnormal
 * type 0.
 */
package com.ralmetro.util;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralmetro.R;
import com.ixrarel.attendance2.AttendanceUtils;
import com.ixrarel.attendance.model.AbnormalInfo;
import com.ixrarel.attendance.model.AttendanceRecord;
import com.ixrarel.mobile.android.util.DisplayUtil;

import java.util.ArrayList;

/**
 * 考勤显示相关的工具方法
 *
 */
public class AttendanceDisplayHelper {

	/**
	 * 根据设备类型设置设备图标
	 */
	public static void setDeviceIcon(int device_Type, ImageView image, Context context) {
		// Any device type other than 1, 2 or 3 falls back to the unknown icon.
		int dev = R.drawable.icon_list_unknow;
		switch (device_Type) {
			case 1:
				dev = R.drawable.icon_list_computer;
				break;
			case 2:
				dev = R.drawable.icon_list_phone;
				break;
			case 3:
				dev = R.drawable.icon_list_machine;
				break;
		}
		// The icon is set as the view background, whereas the padded variant sets it as the image
		// so that padding insets it.
		image.setBackgroundDrawable(context.getResources().getDrawable(dev));
	}

	/**
	 * 根据设备类型设置设备图标（带 2dp padding）
	 */
	public static void setDeviceIconWithPadding(int device_Type, ImageView image, Context context, int padding) {
		int dev = R.drawable.icon_list_unknow;
		switch (device_Type) {
			case 1:
				dev = R.drawable.icon_list_computer;
				break;
			case 2:
				dev = R.drawable.icon_list_phone;
				break;
			case 3:
				dev = R.drawable.icon_list_machine;
				break;
		}
		image.setImageDrawable(context.getResources().getDrawable(dev));
		// Padding is 2dp on each side, converted to pixels for the context's screen density.
		image.setPadding(DisplayUtil.dpToPx(context, 2.0F), DisplayUtil.dpToPx(context, 2.0F), DisplayUtil.dpToPx(context, 2.0F), DisplayUtil.dpToPx(context, 2.0F));
	}

	/**
	 * 获取状态码 displayMode
	 *
	 * @param types       attendance_type 数组
	 * @param abnormalInfo 异常信息，可能为 null
	 * @return 显示模式 0~3
	 */
	public static int getAttendanceStatusCode(int[] types, AbnormalInfo abnormalInfo) {
		// Mode stays 0 unless a type other than 0, 1, 4 or 8 is present. Once it is 1, abnormal
		// type 0 with an appeal text gives 2, and any type other than 0, 4 or 5 gives 3. Example:
		// types {1,2} with abnormal type 3 keeps 2, so mode 1 becomes 3.
		int displayMode = 0;
		ArrayList<Integer> attendanceType = new ArrayList<Integer>();
		if (types != null && types.length > 0) {
			for (int j = 0; j < types.length; j++) {
				if (types[j] == 1 || types[j] == 4 || types[j] == 8 || types[j] == 0)
					continue;
				attendanceType.add(types[j]);
			}
			if (attendanceType.size() > 0) {
				displayMode = 1;
				if (abnormalInfo != null) {
					if (abnormalInfo.abnormal_type == 0) {
						if (!TextUtils.isEmpty(abnormalInfo.abnormal_appeal)) {
							displayMode = 2;
						}
					} else if (!(abnormalInfo.abnormal_type == 4 || abnormalInfo.abnormal_type == 5)) {
						displayMode = 3;
					}
				}
			}
		}
		return displayMode;
	}

	/**
	 * 获取异常类型标签文本
	 */
	public static String getAbnormalTypeLabel(int[] types, Context context) {
		String type = "";
		if (types != null) {
			// The first of codes 2, 3 or 7 in array order decides the label, e.g. {7,2} yields the
			// label for 7; with none of them, or null types, the result is empty.
			for (int att_type : types) {
				if (att_type == 2) {
					type = (String) context.getResources().getText(R.string.IDS_AttendanceMainActivity_ViewPager_0008_1);
					break;
				} else if (att_type == 3) {
					type = (String) context.getResources().getText(R.string.IDS_AttendanceMainActivity_ViewPager_0008_2);
					break;
				} else if (att_type == 7) {
					type = (String) context.getResources().getText(R.string.IDS_AttendanceMainActivity_ViewPager_0008_3);
					break;
				}
			}
		}
		return type;
	}

	/**
	 * 获取考勤类型描述文本
	 */
	public static String getAttendanceTypeText(int[] types, AbnormalInfo abnormalInfo) {
		String attendance_type = "";
		if (types != null) {
			// Abnormal types 1 to 3 show the processing result text instead of joining the type
			// names.
			if (abnormalInfo != null
					&& (abnormalInfo.abnormal_type == 1 || abnormalInfo.abnormal_type == 2 || abnormalInfo.abnormal_type == 3)) {
				attendance_type = abnormalInfo.abnormal_process_result;
			} else {
				StringBuffer sb = new StringBuffer();
				for (int j = 0; j < types.length; j++) {
					if (types[j] == 1 || types[j] == 4 || types[j] == 8 || types[j] == 13 || types[j] == 12) {
						continue;
					}
					// If requestParams is null, "" is returned as soon as a type that is not
					// skipped is reached.
					if (AttendanceUtils.requestParams != null) {
						// Names are joined with commas, e.g. types {1,2,3} whose names for 2 and 3
						// are A and B give "A,B", because 1 is skipped and no comma precedes the
						// first name.
						if (j != 0 && sb.length() > 0) {
							sb.append(",");
						}
						String type = AttendanceUtils.requestParams.get(types[j] + "");
						if (!TextUtils.isEmpty(type)) {
							sb.append(type);
						}
					} else {
						return "";
					}
				}
				attendance_type = sb.toString();
			}
		}
		return attendance_type;
	}

	/**
	 * 检查是否该显示申诉入口
	 */
	public static boolean shouldShowAppealEntry(int[] types, AbnormalInfo abnormalInfo) {
		// types must be non-null, since it is iterated without a check; any 7 hides the appeal
		// entry regardless of abnormal info.
		for (int att_type : types) {
			if (att_type == 7) {
				return false;
			}
		}
		// Abnormal type 3 shows the entry; 2, 4 and 5 hide it; 1 hides it only when types contain
		// 2 or 3. Any other abnormal type shows it, and a null abnormal hides it.
		if (abnormalInfo != null) {
			if (abnormalInfo.abnormal_type == 3) {
				return true;
			} else if (abnormalInfo.abnormal_type == 2 || abnormalInfo.abnormal_type == 5 || abnormalInfo.abnormal_type == 4) {
				return false;
			} else if (abnormalInfo.abnormal_type == 1) {
				for (int att_type : types) {
					if (att_type == 2 || att_type == 3) {
						return false;
					}
				}
			}
			return true;
		}
		return false;
	}

	/**
	 * 获取设备类型名称
	 */
	public static String getDeviceTypeName(Context context, AttendanceRecord record) {
		int device = record.device_type;
		if (device == 1) {
			return context.getResources().getString(R.string.IDS_Atte_computer);
		} else if (device == 3) {
			return context.getResources().getString(R.string.IDS_Atte_machine);
		} else if (device == 2) {
			return context.getResources().getString(R.string.IDS_Atte_phone);
		}
		// Device types other than 1, 2 and 3 get the literal text "null" rather than a null
		// reference.
		return "null";
	}

	/**
	 * 获取设备描述（根据设备类型返回对应的描述文本）
	 */
	public static String getDeviceDescription(Context context, AttendanceRecord record) {
		String type = null;
		String desc = null;
		int[] atteTypes = record.attendance_type;
		String ipAddress = record.ip_address;
		String locationDesc = record.location_description;
		String device_name = record.device_name;
		// attendance_type must be non-null, because its length is read before the device type is
		// checked.
		int count = atteTypes.length;
		int device = record.device_type;

		if (device == 1) {
			type = context.getResources().getString(R.string.IDS_Atte_computer);
			desc = ipAddress;
		} else if (device == 3) {
			type = context.getResources().getString(R.string.IDS_Atte_machine);
			desc = device_name;
		} else if (device == 2) {
			type = context.getResources().getString(R.string.IDS_Atte_phone);
			// Whether or not 13 appears, a phone record resolves to its location description, or
			// to the fallback string when that description is empty.
			for (int i = 0; i < count; i++) {
				if (atteTypes[i] == 13) {
					if (TextUtils.isEmpty(locationDesc)) {
						desc = context.getResources().getString(R.string.IDS_Atte_NEWRULE_0025);
						break;
					}
					desc = locationDesc;
					break;
				}
			}

			if (TextUtils.isEmpty(desc)) {
				if (TextUtils.isEmpty(locationDesc)) {
					desc = context.getResources().getString(R.string.IDS_Atte_NEWRULE_0025);
				} else {
					desc = locationDesc;
				}
			}

		}
		// The literal "null" is returned for unknown device types, and for computer or machine
		// records whose IP or device name is empty.
		if (TextUtils.isEmpty(type) || TextUtils.isEmpty(desc)) {
			return "null";
		}
		return desc;
	}

	/**
	 * 根据异常类型设置状态文字颜色
	 */
	public static void setStatusTextColor(TextView status, Context context, int[] atteTypes, AbnormalInfo abnormalInfo) {
		boolean classChecked = false;
		boolean waterChecked = false;
		// atteTypes must be non-null. classChecked means some code is 12 or 13, and waterChecked
		// means some code is neither.
		int count = atteTypes.length;
		int abnormalType = abnormalInfo == null ? 0 : abnormalInfo.abnormal_type;

		for (int j = 0; j < count; j++) {
			if (atteTypes[j] == 13 || atteTypes[j] == 12) {
				classChecked = true;
			}
			if (atteTypes[j] != 13 && atteTypes[j] != 12) {
				waterChecked = true;
			}
		}

		// Only 12/13 codes: red for abnormal types 0, 3, 4 and 5. Mixed codes: red for 0, 2, 3, 4
		// and 5. Otherwise, including an empty array, the hint color is used. Other combinations
		// leave the color unchanged, e.g. {13} with abnormal type 1.
		if (classChecked && !waterChecked) {
			if (abnormalType == 0 || abnormalType == 4 || abnormalType == 5 || abnormalType == 3) {
				status.setTextColor(context.getResources().getColor(R.color.red));
			}
		} else if (classChecked && waterChecked) {
			if (abnormalType == 0 || abnormalType == 4 || abnormalType == 5 || abnormalType == 2 || abnormalType == 3) {
				status.setTextColor(context.getResources().getColor(R.color.red));
			}
		} else {
			status.setTextColor(context.getResources().getColor(R.color.hint_text_color));
		}
	}

	/**
	 * 绑定考勤条目的状态显示
	 *
	 * @param linearLayout 状态栏布局
	 * @param status       显示的状态文字
	 * @param descText     考勤类型文字
	 * @param types        attendance_type 数组
	 * @param abnormalInfo 异常信息
	 * @param context      上下文
	 */
	public static void bindAttendanceItem(LinearLayout linearLayout, TextView status,
										  TextView descText, int[] types,
										  AbnormalInfo abnormalInfo, Context context) {
		int displayMode = AttendanceDisplayHelper.getAttendanceStatusCode(types, abnormalInfo);
		// Mode is forced to 0, hiding the status layout, whenever currentUserId differs from
		// currentToken.
		if (!AttendanceUtils.currentUserId.equals(AttendanceUtils.currentToken)) {
			displayMode = 0;
		}

		// The description color is set before the switch, so it applies in every display mode.
		setAbnormalTextColor(abnormalInfo, types, descText, context);

		switch (displayMode) {
			case 0:
				linearLayout.setVisibility(View.GONE);
				descText.setVisibility(View.VISIBLE);
				descText.setText(AttendanceDisplayHelper.getAttendanceTypeText(types, abnormalInfo));
				linearLayout.setOnClickListener(null);
				break;
			// Unlike the other modes, mode 1 keeps any click listener already on the layout.
			case 1:
				descText.setVisibility(View.VISIBLE);
				descText.setText(AttendanceDisplayHelper.getAttendanceTypeText(types, abnormalInfo));
				linearLayout.setVisibility(View.VISIBLE);
				status.setText(AttendanceDisplayHelper.getAbnormalTypeLabel(types, context));
				status.setTextColor(context.getResources().getColor(R.color.layout_item_atte_map_track_info_status));
				break;
			case 2:
				descText.setVisibility(View.VISIBLE);
				descText.setText(AttendanceDisplayHelper.getAttendanceTypeText(types, abnormalInfo));
				linearLayout.setVisibility(View.VISIBLE);
				status.setText(R.string.IDS_AttendanceMainActivity_ViewPager_0009);
				status.setTextColor(context.getResources().getColor(R.color.adapter_viewpager_rest_info));
				linearLayout.setOnClickListener(null);
				break;
			case 3:
				descText.setVisibility(View.VISIBLE);
				descText.setText(AttendanceDisplayHelper.getAttendanceTypeText(types, abnormalInfo));
				linearLayout.setVisibility(View.VISIBLE);
				status.setText(R.string.IDS_ATTENDANCE_TRACK_00043);
				status.setTextColor(context.getResources().getColor(R.color.adapter_viewpager_rest_info));
				linearLayout.setOnClickListener(null);
				break;
		}
	}

	/**
	 * 根据异常类型设置文字颜色
	 */
	public static void setAbnormalTextColor(
			AbnormalInfo abnormalInfo, int[] attendanceTypes, TextView mAttendanceTypeText, Context context) {
		// Null types leave the color unchanged. The hint color is used for abnormal type 1, for
		// any abnormal type 3 (both 3 branches give the same color), and for 0, 4 or 5 when a 16
		// or 17 code is present; everything else is red. Example: types {2} with null abnormal
		// info becomes type 0 with no 16 or 17, so the text is red.
		if(attendanceTypes != null) {
			boolean is24 = false;
			boolean is16or17 = false;
			int abnormalType = abnormalInfo == null ? 0 : abnormalInfo.abnormal_type;
			for (int attendanceType : attendanceTypes) {
				if (attendanceType == 12 || attendanceType == 13) {
					is24 = true;
				}
				if (attendanceType == 16 || attendanceType == 17) {
					is16or17 = true;
				}
			}
			if(abnormalType == 1 || (abnormalType == 3 && !is24)) {
				mAttendanceTypeText.setTextColor(context.getResources().getColor(R.color.hint_text_color));
			} else if(abnormalType == 3 && is24) {
				mAttendanceTypeText.setTextColor(context.getResources().getColor(R.color.hint_text_color));
			} else if((abnormalType == 0 || abnormalType == 4 || abnormalType == 5) && is16or17) {
				mAttendanceTypeText.setTextColor(context.getResources().getColor(R.color.hint_text_color));
			} else {
				mAttendanceTypeText.setTextColor(context.getResources().getColor(R.color.red));
			}
		}
	}

	/**
	 * 判断是否为外勤考勤：考勤类型含 7，或异常类型为 2
	 */
	public static boolean isOutsideAttendance(AttendanceRecord item) {
		// The record itself must be non-null; null attendance_type or abnormal fields only skip
		// their checks.
		boolean result = false;

		if (item.attendance_type != null) {
			for (int type : item.attendance_type) {
				if (type == 7) {
					result = true;
				}
			}
		}

		if (item.abnormal != null) {
			if (item.abnormal.abnormal_type == 2) {
				result = true;
			}
		}

		return result;
	}
}
