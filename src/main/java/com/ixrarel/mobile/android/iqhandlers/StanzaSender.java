/*
 * Builds XML request and message stanzas for group chat and group file transfer and hands them to
 * the connection. Nearly every sender follows one path: it refuses to act while ClientState.state
 * is 2 or lower (-20), checks its arguments, takes a fresh id from ResponseHandlers.nextId, fills
 * a placeholder template, registers a reply handler under that id, records a context object with a
 * numeric request code through ClientState.requestSender, and writes the stanza with
 * ClientState.connectorB. Results are 0 when the stanza was handed over, 1 or -1 when a check
 * fails, and -10 when an exception was caught. Group messages register no reply handler, and
 * revokeGroupMessage reads its login from UserSession and returns nothing. The two static builders
 * return extension fragments for mentions and thumbnails.
 */
package com.ixrarel.mobile.android.iqhandlers;

import android.text.TextUtils;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.mobile.android.i18n.LocalizedStrings;
import com.ixrarel.mobile.android.util.log.Logger;
import com.ixrarel.mobile.android.ac.codec.StringUtils;
import com.ixrarel.mobile.android.data.model.Constants;
import com.ixrarel.mobile.android.data.model.Endpoint;
import com.ixrarel.mobile.android.data.model.KeyValue;
import com.ixrarel.mobile.android.data.model.ProfileRecord;
import com.ixrarel.mobile.android.data.model.TagRecord;
import com.ixrarel.mobile.android.data.model.ValueHolder;
import com.ixrarel.mobile.android.iq.ClientState;
import com.ixrarel.mobile.android.iq.IqHandler;
import com.ixrarel.mobile.android.iq.ResponseHandlers;
import com.ixrarel.mobile.android.model.ContactGroup;
import com.ixrarel.mobile.android.model.ImEntityRef;
import com.ixrarel.mobile.android.model.ImGroupChat;
import com.ixrarel.mobile.android.model.ImRecord;
import com.ixrarel.mobile.android.model.ImRemoteContact;
import com.ixrarel.mobile.android.model.ImStatus;
import com.ixrarel.mobile.android.model.LocationInfo;
import com.ixrarel.mobile.android.model.LoginInfo;
import com.ixrarel.mobile.android.util.FileSizeFormatter;
import com.ixrarel.mobile.android.config.session.UserSession;

import java.util.List;

/**
 * Holds no fields; every sender reads the connection state, the current user and the two senders
 * from ClientState at call time, so a call made before login sees state 2 or lower and returns
 * -20.
 */
public class StanzaSender {

	public StanzaSender() {
		// Never runs; only references the Nuwa Hack class
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	/**
	 * 请求群组信息
	 * 
	 * @param contactGroup: 群组实体对象
	 * @return 0：发送成功，1：参数无效，负：发送错误码 
     */
	public int requestGroupInfoWithFlags(final ContactGroup contactGroup, final boolean cache, final boolean tagValue) {
		int state;
		String tagGroup;
		// The do/while(false) gives each sender a single exit: break jumps to the final return
		// with state already set, while the early checks return directly.
		do {
			try {
				StringBuffer xmlSb;
				ValueHolder<ContactGroup> task;
				int requestId;

				// Connection states up to 2 count as not ready, so nothing is sent and no request
				// id is used up.
				if (ClientState.state <= 2) {
					state = -20;
					return state;
				}

				// A null group returns 1 before jid is read; a group whose jid is null passes the
				// null test and throws on length(), which the catch turns into -10.
				if ((contactGroup == null) || (contactGroup.jid.length() == 0)) {
					state = 1;
					return state;
				}

				// The id is taken only after validation, so rejected calls do not consume one. It
				// fills the '%S%d' id slot after the "mga_" prefix, and the same id keys both the
				// handler and the context below.
				requestId = ResponseHandlers.nextId();

				// Placeholders are filled in order by the argument list: sender jid and resource,
				// then group jid and Constants.prefix for the to address, then the prefix and id,
				// then the group id.
				xmlSb = new StringBuffer();
				xmlSb.append("<iq type='set' from='%S/%S' to='%S@%S' id='%S%d'>")
					 .append("<query xmlns='eicms:gs:info'>")
					 .append("<action type='poll'/>")
					 .append("<group id='%S'/>")
					 .append("</query>")
					 .append("</iq>");

				tagGroup = StringUtils.format(xmlSb.toString(),
						ClientState.user.jid,
						ClientState.user.resource,
						contactGroup.jid,
						Constants.prefix,
						"mga_",
						"" + requestId,
						contactGroup.jid);

				// The holder carries the caller's two flags and the group as the context for code
				// 4100; neither flag appears in the stanza.
				task = new ValueHolder<ContactGroup>();
				task.setLoading(cache);
				task.setEnabled(tagValue);
				task.setData(contactGroup);

				// Handler registration, context registration and the socket write run in this
				// order, so both lookups for this id exist before the request leaves.
				ResponseHandlers.addHandler(requestId, new IqDispatcher.GroupInfoHandler());
				ClientState.requestSender.send(requestId,
						(short) 4100,
						task);

				ClientState.connectorB.send(tagGroup, requestId);

				state = 0;
			} catch (Exception ex) {
				state = -10;
				break;
			}
		} while (false);

		return state;
	}

	/**
	 * 请求群组角色
	 * 
	 * @param contactGroup: 群组实体对象
	 * @return 0：发送成功，1：参数无效，负：发送错误码 
     */
	public int requestGroupRole(final ContactGroup contactGroup, final boolean cache) {
		int state;
		String tagGroup;
		do {
			try {
				StringBuffer sb;
				int requestId;

				if (ClientState.state <= 2) {
					state = -20;
					return state;
				}

				if ((contactGroup == null) || (contactGroup.jid.length() == 0)) {
					state = 1;
					return state;
				}

				requestId = ResponseHandlers.nextId();

				sb = new StringBuffer();
				sb.append("<iq type='get' from='%S/%S' to='%S@%S' id='%S%d'>")
				  .append("<query xmlns='eicms:gs:role'>")
				  .append("<action type='get'/>")
				  .append("<group id='%S'/>")
				  .append("</query>")
				  .append("</iq>");

				tagGroup = StringUtils.format(sb.toString(),
					ClientState.user.jid,
					ClientState.user.resource,
					contactGroup.jid,
					Constants.prefix,
					"mga_",
					"" + requestId,
					contactGroup.jid);

				// Only the cache flag and the group go into the holder, unlike the info request,
				// which also sets the enabled flag.
				ValueHolder<ContactGroup> task = new ValueHolder<ContactGroup>();
				task.setLoading(cache);
				task.setData(contactGroup);

				// RoleHandler handles the reply for this id, and the holder is recorded under code
				// 5121.
				ResponseHandlers.addHandler(requestId, new IqDispatcher.RoleHandler());
				ClientState.requestSender.send(requestId,
					(short) 5121,
					task);

				ClientState.connectorB.send(tagGroup, requestId);

				state = 0;

			} catch (Exception ex) {
				state = -10;
				break;
			}
		} while (false);

		return state;
	}

	/**
	 * 更新群组详情（名称、标题、公告）
	 * 
	 * @param contactGroup: 群组实体对象
	 * @return 0：发送成功，1：参数无效，负：发送错误码 
     */
	public int updateGroupDetail(final ContactGroup contactGroup) {
		int state;
		String xml;
		do {
			try {
				StringBuffer optionSb;
				StringBuffer xmlSb;
				String option = "";
				int requestId;

				if (ClientState.state <= 2) {
					state = -20;
					return state;
				}

				// Only a null group is rejected here; the jid is not checked, so an empty jid
				// still produces a stanza.
				if (contactGroup == null) {
					state = 1;
					break;
				}

				requestId = ResponseHandlers.nextId();

				// <option />

				if (!TextUtils.isEmpty(contactGroup.groupId) && !TextUtils.isEmpty(contactGroup.groupName)) {
					optionSb = new StringBuffer();
					optionSb.append("<option auth='")
					   		.append(StringUtils.escape(contactGroup.groupId))
					   		.append("' list='")
					  		.append(StringUtils.escape(contactGroup.groupName))
					   		.append("'/>");

					option = optionSb.toString();
				}

				// <iq ... >
				xmlSb = new StringBuffer();
				xmlSb.append("<iq type='set' from='%S/%S' to='%S@%S' id='%S%d'>")
					 .append("<query xmlns='eicms:gs:info'>")
					 .append("<action type='update'/>")
					 .append("<group id='%S' name='%S'>")
					 	.append("%S")
						.append("<title>%S</title>")
						.append("<notice>%S</notice>")
					 .append("</group>")
					 .append("</query>")
					 .append("</iq>");

				// The group's dept fills the name attribute, title fills title and email fills
				// notice, each escaped, while the option string goes in as built above.
				xml = StringUtils.format(xmlSb.toString(),
						ClientState.user.jid,
						ClientState.user.resource,
						contactGroup.jid,
						Constants.prefix,
						"mga_",
						"" + requestId,
						contactGroup.jid,
						StringUtils.escape(contactGroup.dept),
						option,
						StringUtils.escape(contactGroup.title),
						StringUtils.escape(contactGroup.email));

				// The group itself is the context for code 4101, the same code updateGroupOptions
				// uses.
				ResponseHandlers.addHandler(requestId, new IqDispatcher.PlainResultHandler());
				ClientState.requestSender.send(requestId,
						(short) 4101,
						contactGroup);

				ClientState.connectorB.send(xml, requestId);

				state = 0;

			} catch (Exception ex) {
				state = -10;
			}
		} while (false);

		return state;
	}

	/**
	 * 修改群名称: the group info update with the new name.
	 */
	public int updateGroupName(final ContactGroup contactGroup, final String name) {
		// Overwrites dept on the caller's object before sending, so the local group keeps the new
		// name whatever the send returns. A null group throws NullPointerException here instead of
		// returning 1.
		contactGroup.dept = name;
		return updateGroupDetail(contactGroup);
	}

	/**
	 * 修改群公告: the group info update with the new notice.
	 */
	public int updateGroupNotice(final ContactGroup contactGroup, final String notice) {
		// Stores the notice in email, which updateGroupDetail writes into the notice element; the
		// caller's object is changed even if the send fails, and a null group throws here.
		contactGroup.email = notice;
		return updateGroupDetail(contactGroup);
	}

	/**
	 * 更新群组选项
	 * 
	 * @param contactGroup: 群组实体对象
	 * @return 0：发送成功，1：参数无效，负：发送错误码 
     */
	public int updateGroupOptions(final ContactGroup contactGroup) {
		int state;
		String xml;
		do {
			try {
				StringBuffer optionSb;
				StringBuffer xmlSb;
				String option = "";
				int requestId;

				if (ClientState.state <= 2) {
					state = -20;
					return state;
				}

				if (contactGroup == null) {
					state = 1;
					break;
				}

				requestId = ResponseHandlers.nextId();

				// <option />

				if (!TextUtils.isEmpty(contactGroup.groupId) && !TextUtils.isEmpty(contactGroup.groupName)) {

					optionSb = new StringBuffer();
					optionSb.append("<option auth='")
							.append(StringUtils.escape(contactGroup.groupId))
							.append("' list='")
							.append(StringUtils.escape(contactGroup.groupName))
							.append("'/>");

					option = optionSb.toString();
				}

				// <iq ... >
				xmlSb = new StringBuffer();
				// Same update action as updateGroupDetail, but the group element holds only the
				// option fragment, so name, title and notice are not sent.
				xmlSb.append("<iq type='set' from='%S/%S' to='%S@%S' id='%S%d'>")
					 .append("<query xmlns='eicms:gs:info'>")
					 .append("<action type='update'/>")
					 .append("<group id='%S'>")
					 	.append("%S")
					 .append("</group>")
					 .append("</query>")
					 .append("</iq>");

				xml = StringUtils.format(xmlSb.toString(),
						ClientState.user.jid,
						ClientState.user.resource,
						contactGroup.jid,
						Constants.prefix,
						"mga_",
						"" + requestId,
						contactGroup.jid,
						option);

				ResponseHandlers.addHandler(requestId, new IqDispatcher.PlainResultHandler());
				ClientState.requestSender.send(requestId,
						(short) 4101,
						contactGroup);
				ClientState.connectorB.send(xml, requestId);

				state = 0;

			} catch (Exception ex) {
				state = -10;
			}
		} while (false);

		return state;
	}

	/**
	 * 请求群组成员
	 * 
	 * @param guid: 群唯一标识符
	 * @param type：为 corp 时使用 poll_admin，否则使用 poll
	 * @return 0：发送成功，1：参数无效，负：发送错误码 
     */
	public int pollGroupMembers(final String guid, final String type) {
		int state;
		String xml;
		do {
			try {
				StringBuffer xmlSb;
				int requestId = 0;

				if (ClientState.state <= 2) {
					state = -20;
					return state;
				}

				// Checks the guid but not type; a null type is handled by the comparison below.
				if ((guid == null) || (guid.length() == 0)) {
					state = 1;
					return state;
				}

				requestId = ResponseHandlers.nextId();

				xmlSb = new StringBuffer();
				xmlSb.append("<iq type='set' from='%S/%S' to='%S@%S' id='%S%d'>")
					 .append("<query xmlns='eicms:gs:user'>")
					 .append("<action type='%S'/>")
					 .append("<group id='%S'/>")
					 .append("</query>")
					 .append("</iq>");

				// Eight arguments for eight placeholders; index 6 is the action type.
				Object[] os = new Object[8];
				os[0] = ClientState.user.jid;
				os[1] = ClientState.user.resource;
				os[2] = guid;
				os[3] = Constants.prefix;
				os[4] = "mga_";
				os[5] = "" + requestId;
				// Only the exact string "corp" selects poll_admin; null or any other value, "Corp"
				// included, gives poll.
				if ("corp".equals(type)) {
					os[6] = "poll_admin";
				} else {
					os[6] = "poll";
				}
				os[7] = guid;

				xml = StringUtils.format(xmlSb.toString(), os);

				ResponseHandlers.addHandler(requestId, new IqDispatcher.MemberListHandler());
				// The guid string itself is the context recorded for code 4102.
				ClientState.requestSender.send(requestId, (short) 4102, guid);
				ClientState.connectorB.send(xml, requestId);

				state = 0;

			} catch (Exception ex) {
				state = -10;
			}
		} while (false);

		return state;
	}

	/**
	 * 发送群组文字信息
	 * @param session : 群组实体对象
	 * @param text ：附加在消息体后的扩展 XML，可为空
	 * @return 0: 成功，1：参数无效，负：错误码
     */
	public int sendGroupText(final ImGroupChat session, final String text) {
		int state;
		String xml;
		do {
			try {
				int requestId = 0;
				StringBuffer xmlSb;

				if (ClientState.state <= 2) {
					state = -20;
					return state;
				}

				// The message body comes from session.key, so a session without a key is rejected
				// with 1.
				if ((session == null) || (session.key == null) || (session.key.length() == 0)) {
					state = 1;
					return state;
				}

				// Escaped so markup characters in the text cannot break the body element; the
				// trailing text argument is inserted unescaped as ready-made XML.
				String escapedMsg = StringUtils.escape(session.key);

				requestId = ResponseHandlers.nextId();
				xmlSb = new StringBuffer();
				xmlSb.append("<message ")
					 .append("type='group' ")
					 .append("from='%S/%S' ")
					 .append("gid='%S' ")
					 .append("id='%S%d' ")
					 .append("client_id='%S'>")
					 	.append("<from name='%S'/>")
					 	.append("<body face='%d' resp='%S'>")
					 	.append("%S")
					 	.append("</body>")
					 .append("%S")
					 .append("</message>");

				// Argument order: subject fills gid, roomName fills client_id, targetUrl fills the
				// sender name, the face is 0 when mode is 0 and 1 for any other mode, and the raw
				// id fills resp. An empty or null text leaves the trailing slot empty.
				xml = StringUtils.format(xmlSb.toString(),
						ClientState.user.jid,
						ClientState.user.resource,
						session.subject,
						"mga_",
						"" + requestId,
						session.roomName,
						session.targetUrl,
						session.mode == 0 ? 0 : 1,
						requestId,
						escapedMsg,
						TextUtils.isEmpty(text) ? "" : text);

				// No reply handler is registered for messages; only the context is recorded, under
				// code 4103 with the extra argument 15000, as in the other two group message
				// senders.
				ClientState.requestSender.send(requestId,
						(short) 4103,
						session,
						15000);

				ClientState.connectorB.send(xml, requestId);
				state = 0;

			} catch (Exception ex) {
				state = -10;
			}
		} while (false);

		return state;
	}

	/**
	 * 发送位置
	 * @param session ：群组实体对象
	 * @param info ：位置信息
	 * @return 0: 成功，1：参数无效，负：错误码
     */
	public int sendGroupLocation(final ImGroupChat session, final LocationInfo info) {
		int state;
		String xml;
		do {
			try {
				int requestId;
				StringBuffer xmlSb;
				Object[] obs;

				if (ClientState.state <= 2) {
					state = -20;
					return state;
				}

				// This path checks owner2 instead of key, since the body text comes from the
				// location info.
				if ((session == null) || (session.owner2 == null) || (info == null)) {
					state = 1;
					return state;
				}

				requestId = ResponseHandlers.nextId();

				xmlSb = new StringBuffer();
				xmlSb.append("<message ")
					.append("type='group' ")
					.append("from='%S/%S' ")
					.append("gid='%S' ")
					.append("id='%S%d' ")
					.append("client_id='%S'>")
					 .append("<from name='%S'/>")
					 .append("<body face='%d' ")
					 .append("resp='%S'>")
					 .append("%S")
					 .append("</body>")
					 .append("<x xmlns='eicms:location'>")
					 	.append("<location>")
					 		.append("<type>%d</type>")
					 		.append("<info>")
					 			.append("<longitude>%S</longitude>")
								.append("<latitude>%S</latitude>")
								.append("<altitude>%S</altitude>")
								.append("<horizontal_accuracy>%S</horizontal_accuracy>")
								.append("<vertical_accuracy>%S</vertical_accuracy>")
								.append("<speed>%S</speed>")
								.append("<direction>%S</direction>")
								.append("<timestamp>%S</timestamp>")
								.append("<location_provider>%S</location_provider>")
								.append("<country_code>%S</country_code>")
								.append("<province_code>%S</province_code>")
								.append("<city_code>%S</city_code>")
								.append("<district_code>%S</district_code>")
								.append("<tel_area_code>%S</tel_area_code>")
								.append("<country>%S</country>")
								.append("<province>%S</province>")
								.append("<city>%S</city>")
								.append("<district>%S</district>")
								.append("<street>%S</street>")
								.append("<postal_code>%S</postal_code>")
								.append("<text>%S</text>")
							.append("</info>")
							.append("<map>")
								.append("<pic>%S</pic>")
								.append("<url>%S</url>")
							.append("</map>")
						.append("</location>")
					.append("</x>")
					.append("</message>");

				// 34 arguments match the 34 placeholders: ten for the message header and body, one
				// for the location type, twenty-one for the info fields and two for the map.
				obs = new Object[34];
				obs[0] = ClientState.user.jid;
				obs[1] = ClientState.user.resource;
				obs[2] = session.subject;
				obs[3] = "mga_";
				obs[4] = "" + requestId;
				obs[5] = session.roomName;
				obs[6] = session.targetUrl;
				// The face is fixed at 0 here, whatever the session mode.
				obs[7] = 0;
				obs[8] = requestId;
				// The body is a localized prefix followed by the location text, escaped together;
				// the same text is sent again in the text element.
				obs[9] = StringUtils.escape(LocalizedStrings.getInstance().translate("IDS_MESSAGE_00076") + info.text);
				obs[10] = info.type;
				// Numeric fields become strings by concatenation with "" before escaping, e.g. a
				// longitude of 116.4 becomes "116.4".
				obs[11] = StringUtils.escape(info.longitude + "");
				obs[12] = StringUtils.escape(info.latitude + "");
				obs[13] = StringUtils.escape(info.altitude + "");
				obs[14] = StringUtils.escape(info.horizontalAccuracy + "");
				obs[15] = StringUtils.escape(info.verticalAccuracy + "");
				obs[16] = StringUtils.escape(info.speed + "");
				obs[17] = StringUtils.escape(info.direction + "");
				obs[18] = StringUtils.escape(info.timestamp + "");
				obs[19] = StringUtils.escape(info.locationProvider);
				obs[20] = StringUtils.escape(info.countryCode);
				obs[21] = StringUtils.escape(info.provinceCode);
				obs[22] = StringUtils.escape(info.cityCode);
				obs[23] = StringUtils.escape(info.districtCode);
				obs[24] = StringUtils.escape(info.telAreaCode);
				obs[25] = StringUtils.escape(info.country);
				obs[26] = StringUtils.escape(info.province);
				obs[27] = StringUtils.escape(info.city);
				obs[28] = StringUtils.escape(info.district);
				obs[29] = StringUtils.escape(info.street);
				obs[30] = StringUtils.escape(info.postalCode);
				obs[31] = StringUtils.escape(info.text);
				// Map picture and URL are always sent empty.
				obs[32] = "";
				obs[33] = "";
				xml = StringUtils.format(xmlSb.toString(), obs);

				ClientState.requestSender.send(requestId, (short) 4103, session, 15000);
				ClientState.connectorB.send(xml, requestId);

				state = 0;
			} catch (Exception ex) {
				state = -10;
			}
		} while (false);

		return state;
	}

	/**
	 * 发送分享消息
	 * @param session ：群组实体对象
	 * @param imageTxt ：缩略图数据
	 * @return 0: 成功，负：错误码
     */
	public int sendGroupShare(final ImGroupChat session, final String imageTxt) {

		int state;
		String xml;
		do {
			try {
				int requestId;
				StringBuffer sb;
				String imagePath = "";
				Object[] ob;

				if (ClientState.state <= 2) {
					state = -20;
					return state;
				}

				// Invalid input returns -1 here, not the 1 used by the other group senders.
				if (session == null || session.callback == null || session.sourceUrl == null || session.sourceUrl.length() == 0) {
					state = -1;
					return state;
				}

				// Takes the segment after the first dot as the image subtype, e.g. "thumb.png"
				// gives "image/png"; a path with no dot throws and the call returns -10, while a
				// null path leaves the type empty.
				if (session.callback.imagePath != null) {
					imagePath = "image/" + session.callback.imagePath.split("\\.")[1];
				}

				requestId = ResponseHandlers.nextId();
				sb = new StringBuffer();
				sb.append("<message ")
					.append("type='group' ")
					.append("from='%S/%S' ")
					.append("gid='%S' ")
					.append("id='%S%d' ")
					.append("client_id='%S'>")
					.append("<from name='%S'/>")
					.append("<body face='%d' ")
					.append("font='FN=Arial '")
					.append("resp='%S'>")
					.append("%S")
					.append("</body>")
					.append("<x xmlns='eicms:share'>")
						.append("<share>")
							.append("<type>%d</type>")
							.append("<info>")
								.append("<title>%S</title>")
								.append("<summary>%S</summary>")
								.append("<url>%S</url>")
								.append("<img-abbr>")
									.append("<type>%S</type>")
									.append("<binval>%S</binval>")
								.append("</img-abbr>")
							.append("</info>")
						.append("</share>")
					.append("</x>")
				.append("</message>");

				// Sixteen arguments for sixteen placeholders; index 7 is the face, fixed at 0, and
				// index 8 the id for resp.
				ob = new Object[16];
				ob[0] = ClientState.user.jid;
				ob[1] = ClientState.user.resource;
				ob[2] = session.subject;
				ob[3] = "mga_";
				ob[4] = "" + requestId;
				ob[5] = session.roomName;
				ob[6] = session.targetUrl;
				ob[7] = 0;
				ob[8] = requestId;
				// The body carries the escaped share title, or the empty string when there is
				// none.
				ob[9] = session.callback.title == null ? "" : StringUtils.escape(session.callback.title);
				ob[10] = session.callback.type;
				ob[11] = session.callback.summary == null ? "" : StringUtils.escape(session.callback.summary);
				ob[12] = session.callback.url == null ? "" : StringUtils.escape(session.callback.url);
				ob[13] = session.callback.title == null ? "" : StringUtils.escape(session.callback.title);
				ob[14] = imagePath;
				// The thumbnail data is inserted as given, without escaping.
				ob[15] = imageTxt;
				xml = StringUtils.format(sb.toString(), ob);

				ClientState.requestSender.send(requestId, (short) 4103, session, 15000);
				ClientState.connectorB.send(xml, requestId);

				state = 0;
			} catch (Exception ex) {
				state = -10;
			}
		} while (false);

		return state;
	}

	/**
	 * 转发文件信息
	 * @param entity ：本地Entity信息
	 * @return 0：成功，负：错误码
     */
	public int forwardFileMessage(final ImEntityRef entity) {
		int state;
		StringBuffer sb;
		String xml;
		do {
			try {
				int requestId;
				String type;
				Object[] ob;

				// Argument checks run before the connection check here and inside the try, so a
				// null entity gives -10 instead of a NullPointerException.
				if (TextUtils.isEmpty(entity.key) || (entity.entity == null)) {
					state = -1;
					return state;
				}

				// break rather than return; state -20 still reaches the single return below.
				if (ClientState.state <= 2) {
					state = -20;
					break;
				}

				requestId = ResponseHandlers.nextId();

				// Maps the entity type to the conversation kind: 2 is muc, 3 and 4 are group, and
				// any other value is chat.
				switch (entity.type) {
					default:
						type = "chat";
						break;

					case 2:
						type = "muc";
						break;

					case 3:
					case 4:
						type = "group";
						break;
				}

				sb = new StringBuffer();
				sb.append("<iq type='set' from='%S/%S' to='%S@%S' id='%S%d'>")
					.append("<query xmlns='eicms:ft'>")
					.append("<action type='forward'/>")
					.append("<sid>%S</sid>")
					.append("<form>%S</form>")
					.append("<desc>%S</desc>")
					.append("<to type='%S'>%S</to>")
					.append("</query>")
					.append("</iq>");

				// entity.key fills both the to address and the to element; the nested entity's key
				// fills sid, the kind fills form, value fills desc, and the to type is fixed at
				// "group".
				ob = new Object[11];
				ob[0] = ClientState.user.jid;
				ob[1] = ClientState.user.resource;
				ob[2] = entity.key;
				ob[3] = Constants.prefix;
				ob[4] = "mga_";
				ob[5] = "" + requestId;
				ob[6] = entity.entity.key;
				ob[7] = type;
				ob[8] = entity.value;
				ob[9] = "group";
				ob[10] = entity.key;
				xml = StringUtils.format(sb.toString(), ob);

				// SidTokenHandler also handles createFileTask replies; here the whole entity is
				// the context under code 4868.
				ResponseHandlers.addHandler(requestId, new IqDispatcher.SidTokenHandler());

				ClientState.requestSender.send(requestId,
						(short) 4868,
						entity);

				ClientState.connectorB.send(xml, requestId);

				state = 0;
			} catch (Exception ex) {
				state = -10;
			}
		} while (false);

		return state;
	}

	/**
	 * 群历史消息
	 * @param guid：群唯一标识
	 * @param count：消息数量
	 * @return 0: 成功，1：参数无效，负：错误码
     */
	public int queryGroupHistory(final String guid, final String timestamp, final int count, final boolean replace) {
		int state;
		StringBuffer sb;
		String xml;
		do {
			try {
				int requestId;

				if (ClientState.state <= 2) {
					state = -20;
					return state;
				}

				// Uses break rather than return, with the same result of 1.
				if (guid == null || guid.length() == 0) {
					state = 1;
					break;
				}

				requestId = ResponseHandlers.nextId();

				sb = new StringBuffer();
				sb.append("<iq type='get' from='%S/%S' to='%S@%S' id='%S%d'>")
					.append("<query xmlns='eicms:gs:history'>")
					.append("<action type='poll_list3'/>")
					.append("<group id='%S'/>")
					.append("<msg recv_time='%S' num='%d' use='3'/>")
					.append("</query>")
					.append("</iq>");

				// recv_time is fixed at "0" and count fills num; the timestamp argument does not
				// reach the stanza.
				xml = StringUtils.format(sb.toString(),
						ClientState.user.jid,
						ClientState.user.resource,
						guid,
						Constants.prefix,
						"mga_",
						"" + requestId,
						guid,
						"0",
						count);

				ResponseHandlers.addHandler(requestId, new IqDispatcher.GroupHistoryHandler());

				// ImStatus serves as a carrier: guid goes to name, replace to the enabled flag and
				// count to priority, and it is recorded under code 4365.
				final ImStatus status = new ImStatus();
				status.setName(guid);
				status.setEnabled(replace);
				status.setPriority(count);

				ClientState.requestSender.send(requestId,
						(short) 4365,
						status);

				ClientState.connectorB.send(xml, requestId);

				state = 0;
			} catch (Exception ex) {
				state = -10;
			}
		} while (false);

		return state;
	}

	/**
	 * 邀请他人
	 * @param contactGroup：群对象
	 * @param str：被邀请人
	 * @return 0: 成功，1：参数无效，负：错误码
     */
	public int inviteMember(final ContactGroup contactGroup, final String str) {
		int state;

		StringBuffer sb;
		String xml;
		// Reads jid before the try, so a null group throws NullPointerException to the caller
		// instead of returning 1.
		String guid = contactGroup.jid;
		do {
			try {
				int requestId;

				if (ClientState.state <= 2) {
					state = -20;
					return state;
				}

				// Both the group id and the invitee must be non-empty, else 1.
				if ((guid == null) || (guid.length() == 0) || (str == null) || str.length() == 0) {
					state = 1;
					break;
				}

				requestId = ResponseHandlers.nextId();

				sb = new StringBuffer();
				sb.append("<iq type='set' from='%S/%S' to='%S@%S' id='%S%d'>")
					.append("<query xmlns='eicms:gs:user'>")
					.append("<action type='invite'/>")
					.append("<group id='%S'/>")
					.append("<request/>")
					.append("<to>%S</to>")
					.append("</query>")
					.append("</iq>");

				// The invitee is escaped into the to element; the group jid fills the to address
				// and group id.
				xml = StringUtils.format(sb.toString(),
					ClientState.user.jid,
					ClientState.user.resource,
					guid,
					Constants.prefix,
					"mga_",
					"" + requestId,
					guid,
					StringUtils.escape(str));

				ResponseHandlers.addHandler(requestId, new IqDispatcher.PlainResultHandler());
				// The group is the context under code 4107.
				ClientState.requestSender.send(requestId,
					(short) 4107,
					contactGroup);

				ClientState.connectorB.send(xml, requestId);

				state = 0;
			} catch (Exception ex) {
				state = -10;

			}
		} while (false);

		return state;

	}

	/**
	 * 拒绝邀请
	 * @param remoteContact：远程联系人对象
	 * @param str：名称
	 * @param str2：原因
	 * @return 0: 成功，1：参数无效，负：错误码
     */
	public int rejectInvite(final ImRemoteContact remoteContact, final String str, final String str2) {
		int state;
		String rez2;
		StringBuffer sb;
		String xml;
		String mobile;
		String guid;
		do {
			// A null reason becomes the empty string so the reason element is still sent.
			if (str2 == null) {
				rez2 = "";
			} else {
				rez2 = str2;
			}

			if (ClientState.state <= 2) {
				state = -20;
				return state;
			}

			// Read outside the try after the connection check, so a null contact throws to the
			// caller.
			mobile = remoteContact.mobile;
			guid = remoteContact.jid;

			try {
				int requestId;

				// Group jid, name and mobile must all be non-empty, else 1.
				if ((guid == null) || (guid.length() == 0) || (str == null) || str.length() == 0 || (mobile == null)
						|| mobile.length() == 0) {
					state = 1;
					break;
				}

				requestId = ResponseHandlers.nextId();

				sb = new StringBuffer();
				sb.append("<iq type='set' from='%S/%S' to='%S@%S' id='%S%d'>")
					.append("<query xmlns='eicms:gs:user'>")
					.append("<action type='invite'/>")
					.append("<group id='%S'/>")
					.append("<from name='%S'/>")
					.append("<reject/>")
					.append("<to>%S</to>")
					.append("<reason>%S</reason>")
					.append("</query>")
					.append("</iq>");

				// str is escaped into the from name, mobile fills the to element as is, and the
				// reason is escaped.
				xml = StringUtils.format(sb.toString(),
						ClientState.user.jid,
						ClientState.user.resource,
						guid,
						Constants.prefix,
						"mga_",
						"" + requestId,
						guid,
						StringUtils.escape(str),
						mobile,
						StringUtils.escape(rez2));

				ResponseHandlers.addHandler(requestId, new IqDispatcher.PlainResultHandler());
				ClientState.requestSender.send(requestId,
						(short) 4108,
						remoteContact);

				ClientState.connectorB.send(xml, requestId);

				state = 0;
			} catch (Exception e) {
				state = -10;

			}
		} while (false);

		return state;
	}

	/**
	 * 接受邀请
	 * @param remoteContact：远程联系人对象
	 * @param str：名称
	 * @return 0: 成功，1：参数无效，负：错误码
     */
	public int acceptInvite(final ImRemoteContact remoteContact, final String str) {
		int state;
		StringBuffer sb;
		String xml;
		// Read before the try, so a null contact throws to the caller.
		String guid = remoteContact.jid;

		do {
			try {
				int requestId;

				if (ClientState.state <= 2) {
					state = -20;
					return state;
				}

				if ((guid == null) || (guid.length() == 0) || (str == null) || str.length() == 0) {
					state = 1;
					break;
				}

				requestId = ResponseHandlers.nextId();

				sb = new StringBuffer();
				sb.append("<iq type='set' from='%S/%S' to='%S@%S' id='%S%d'>")
					.append("<query xmlns='eicms:gs:user'>")
					.append("<action type='invite'/>")
					.append("<from name='%S'/>")
					.append("<group id='%S'/>")
					.append("<accept/>")
					.append("</query>")
					.append("</iq>");

				// The from element comes before group in this template, so the escaped name is the
				// seventh argument and the guid the eighth.
				xml = StringUtils.format(sb.toString(),
						ClientState.user.jid,
						ClientState.user.resource,
						guid,
						Constants.prefix,
						"mga_",
						"" + requestId,
						StringUtils.escape(str),
						guid);

				ResponseHandlers.addHandler(requestId, new IqDispatcher.PlainResultHandler());
				ClientState.requestSender.send(requestId, (short) 4109, remoteContact);

				ClientState.connectorB.send(xml, requestId);

				state = 0;
			} catch (Exception e) {
				state = -10;

			}
		} while (false);

		return state;
	}

	/**
	 * 退出群组
	 * @param contactGroup：群对象
	 * @return 0: 成功，1：参数无效，负：错误码
     */
	public int exitGroup(final ContactGroup contactGroup) {
		int state;
		StringBuffer sb;
		String xml;
		do {
			try {
				int requestId;

				if (ClientState.state <= 2) {
					state = -20;
					return state;
				}

				// Only a null group or null jid is rejected; an empty jid passes and is sent.
				if (contactGroup == null || contactGroup.jid == null) {
					state = 1;
					break;
				}

				requestId = ResponseHandlers.nextId();

				sb = new StringBuffer();
				sb.append("<iq type='set' from='%S/%S' to='%S@%S' id='%S%d'>")
					.append("<query xmlns='eicms:gs:user'>")
					.append("<action type='exit'/>")
					.append("<group id='%S'/>")
					.append("</query>")
					.append("</iq>");

				xml = StringUtils.format(sb.toString(),
						ClientState.user.jid,
						ClientState.user.resource,
						contactGroup.jid,
						Constants.prefix,
						"mga_",
						"" + requestId,
						contactGroup.jid);

				ResponseHandlers.addHandler(requestId, new IqDispatcher.PlainResultHandler());
				// The group is the context under code 4110, with the plain result handler.
				ClientState.requestSender.send(requestId, (short) 4110, contactGroup);

				ClientState.connectorB.send(xml, requestId);

				state = 0;
			} catch (Exception e) {
				state = -10;

			}
		} while (false);

		return state;
	}

	/**
	 * 删除成员
	 * @param contactGroup：群对象
	 * @param str：删除人员
	 * @return 0: 成功，1：参数无效，负：错误码
     */
	public int removeMember(final ContactGroup contactGroup, final String str) {
		int state;

		StringBuffer sb;
		String xml;

		// Read before the try, so a null group throws to the caller.
		String guid = contactGroup.jid;
		do {
			try {
				int requestId;

				if (ClientState.state <= 2) {
					state = -20;
					return state;
				}

				if ((guid == null) || (guid.length() == 0) || (str == null) || str.length() == 0) {
					state = 1;
					break;
				}

				requestId = ResponseHandlers.nextId();

				sb = new StringBuffer();
				sb.append("<iq type='set' from='%S/%S' to='%S@%S' id='%S%d'>")
					.append("<query xmlns='eicms:gs:user'>")
					.append("<action type='remove_member'/>")
					.append("<group id='%S'/>")
					.append("<user>%S</user>")
					.append("</query>")
					.append("</iq>");

				// The member id fills the user element without escaping.
				xml = StringUtils.format(sb.toString(),
					ClientState.user.jid,
					ClientState.user.resource,
					guid,
					Constants.prefix,
					"mga_",
					"" + requestId,
					guid,
					str);

				// Endpoint is used as a pair: host holds the group jid and path the removed
				// member, recorded under code 4111.
				final Endpoint endpoint = new Endpoint();
				endpoint.host = contactGroup.jid;
				endpoint.path = str;

				ResponseHandlers.addHandler(requestId, new IqDispatcher.PlainResultHandler());
				ClientState.requestSender.send(requestId,
					(short) 4111,
					endpoint);

				ClientState.connectorB.send(xml, requestId);

				state = 0;
			} catch (Exception ex) {
				state = -10;

			}
		} while (false);

		return state;
	}

	/**
	 * 解散群组
	 * @param contactGroup：群对象
	 * @param str：原因
	 * @return 0: 成功，1：参数无效，负：错误码
     */
	public int destroyGroup(final ContactGroup contactGroup, final String str) {
		int state;
		String rez2;
		StringBuffer sb;
		String xml;
		// Read before the try, so a null group throws to the caller.
		String guid = contactGroup.jid;
		do {
			try {
				int requestId;

				// A null reason becomes empty so the reason element is always present.
				if (str == null) {
					rez2 = "";
				} else {
					rez2 = str;
				}

				if (ClientState.state <= 2) {
					state = -20;
					return state;
				}

				if ((guid == null) || (guid.length() == 0)) {
					state = 1;
					break;
				}

				requestId = ResponseHandlers.nextId();

				sb = new StringBuffer();
				// Uses the manage namespace, as assignGroupOwner does, rather than the user
				// namespace of the membership calls.
				sb.append("<iq type='set' from='%S/%S' to='%S@%S' id='%S%d'>")
					.append("<query xmlns='eicms:gs:manage'>")
					.append("<action type='destroy_group'/>")
					.append("<group id='%S'/>")
					.append("<reason>%S</reason>")
					.append("</query>")
					.append("</iq>");

				xml = StringUtils.format(sb.toString(),
						ClientState.user.jid,
						ClientState.user.resource,
						guid,
						Constants.prefix,
						"mga_",
						"" + requestId,
						guid,
						StringUtils.escape(rez2));

				ResponseHandlers.addHandler(requestId, new IqDispatcher.PlainResultHandler());

				ClientState.requestSender.send(requestId,
						(short) 4115,
						contactGroup);

				ClientState.connectorB.send(xml, requestId);
				state = 0;
			} catch (Exception ex) {
				state = -10;
			}
		} while (false);

		return state;
	}

	/**
	 * 设置群主
	 * @param contactGroup：群对象
	 * @param str1：新群主
	 * @param str2：新群主名称
	 * @return 0: 成功，1：参数无效，负：错误码
     */
	public int assignGroupOwner(final ContactGroup contactGroup, final String str1, final String str2) {
		int state;
		StringBuffer sb;
		String xml;
		String guid = contactGroup.jid;
		do {
			try {
				int requestId;

				if (ClientState.state <= 2) {
					state = -20;
					return state;
				}

				// Group id, new owner and new owner name must all be non-empty, else 1.
				if ((guid == null) || (guid.length() == 0) || (str1 == null) || str1.length() == 0 || (str2 == null)
						|| str2.length() == 0) {
					state = 1;
					break;
				}

				requestId = ResponseHandlers.nextId();

				sb = new StringBuffer();
				sb.append("<iq type='set' from='%S/%S' to='%S@%S' id='%S%d'>")
					.append("<query xmlns='eicms:gs:manage'>")
					.append("<action type='assign_group'/>")
					.append("<group id='%S'/>")
					.append("<request/>")
					.append("<new_owner name='%S'>%S</new_owner>")
					.append("</query>")
					.append("</iq>");

				// str2 fills the name attribute of new_owner and str1 its text, both escaped.
				xml = StringUtils.format(sb.toString(),
						ClientState.user.jid,
						ClientState.user.resource,
						guid,
						Constants.prefix,
						"mga_",
						"" + requestId,
						guid,
						StringUtils.escape(str2),
						StringUtils.escape(str1));

				// TagRecord carries the group jid in id, the new owner in name and the owner's
				// name in color, recorded under code 4114.
				final TagRecord record = new TagRecord();
				record.id = contactGroup.jid;
				record.name = str1;
				record.color = str2;

				ResponseHandlers.addHandler(requestId, new IqDispatcher.PlainResultHandler());
				ClientState.requestSender.send(requestId,
						(short) 4114,
						record);

				ClientState.connectorB.send(xml, requestId);

				state = 0;
			} catch (Exception ex) {
				state = -10;

			}
		} while (false);

		return state;
	}

	/**
	 * 轮询文件列表
	 * @param contactGroup：群对象
	 * @param key：key
	 * @return 0: 成功，负：错误码
     */
	public int pollFileList(ContactGroup contactGroup, String key) {
		// Starts at 0 and stays 0 on success, since there is no argument check.
		int state = 0;
		do {
			if (ClientState.state <= 2) {
				return state = -20;
			}

			// Built outside the try, so a null group throws to the caller.
			final KeyValue value2 = new KeyValue();
			value2.value = contactGroup.jid;
			value2.key = key;

			// spell fills the files ver attribute.
			final String spell = contactGroup.spell;
			StringBuffer sb;
			String xml;
			int requestId;

			try {
				requestId = ResponseHandlers.nextId();
				sb = new StringBuffer();
				sb.append("<iq type='get' from='%S/%S' to='%S@%S' id='%S%d'>")
					.append("<query xmlns='eicms:gs:fs_list'>")
					.append("<action type='poll'/>")
					.append("<group id='%S'><files ver='%S'/></group>")
					.append("</query>")
					.append("</iq>");

				xml = StringUtils.format(sb.toString(),
						ClientState.user.jid,
						ClientState.user.resource,
						contactGroup.jid,
						Constants.prefix,
						"mga_",
						"" + requestId,
						contactGroup.jid,
						spell);

				ResponseHandlers.addHandler(requestId, new IqDispatcher.FileListHandler());
				// The KeyValue holds the caller's key and the group jid as its value, recorded
				// under code 4354.
				ClientState.requestSender.send(requestId, (short) 4354, value2);
				ClientState.connectorB.send(xml, requestId);

			} catch (Exception ex) {
				state = -10;
			}
		} while (false);

		return state;
	}

	/**
	 * 上传文件
	 * @param str2：sid
	 * @param str3：群组id
	 * @param str4：hostId
	 * @return 0: 成功，负：错误码
     */
	public int uploadFile(final String str, final String str2, final String str3, final String str4) {
		int state = 0;
		do {
			if (ClientState.state <= 2) {
				return state = -20;
			}

			// The id is taken before the network type is checked, so a call that returns -1 still
			// consumes one.
			int requestId = ResponseHandlers.nextId();
			try {
				// Only network type 1 sends; type 0 returns -1, and any other type ends the switch
				// with nothing sent and state 0.
				switch (ClientState.networkType) {
					case 1: {
						final StringBuffer buffer = new StringBuffer();
						buffer.append("<iq type='set' from='%S/%S' to='%S@%S' id='%S%d'>")
							.append("<query xmlns='eicms:gs:ft'>")
							.append("<action type='upload'/>")
							.append("<group id='%S'/>")
							.append("<hostid>%S</hostid>")
							.append("<sid>%S</sid>")
							.append("<activate/>")
							.append("</query>")
							.append("</iq>");

						// str3 fills both the to address and group id, str4 the hostid, and str2
						// the sid.
						final String rez = StringUtils.format(buffer.toString(),
								ClientState.user.jid,
								ClientState.user.resource,
								str3,
								Constants.prefix,
								"mga_",
								"" + requestId,
								str3,
								str4,
								str2);

						ResponseHandlers.addHandler(requestId, new IqDispatcher.RangeHandler());
						// str, the first argument, is only the context for code 4364 and does not
						// appear in the stanza.
						ClientState.requestSender.send(requestId, (short) 4364, str);
						ClientState.connectorB.send(rez, requestId);
						break;
					}

					case 0: {
						state = -1;
						return state;
					}
				}

			} catch (Exception ex2) {
				state = -10;
			}
		} while (false);

		return state;
	}

	/**
	 * 分块下载
	 * @param str2：sid
	 * @param str3：群组id
	 * @param str4：hostId
	 * @param l ：offset
	 * @param l2 ：length
	 * @return 0: 成功，负：错误码
	 */
	public int downloadFileRange(final String str,
			final String str2,
			final String str3,
			final String str4,
			final long l,
			final long l2) {
		int state = 0;
		do {
			if (ClientState.state <= 2) {
				return state = -20;
			}

			int requestId = ResponseHandlers.nextId();
			try {
				switch (ClientState.networkType) {
					case 1: {
						final StringBuffer buffer = new StringBuffer();
						buffer.append("<iq type='set' from='%S/%S' to='%S@%S' id='%S%d'>")
							.append("<query xmlns='eicms:gs:ft'>")
							.append("<action type='download'/>")
							.append("<group id='%S'/>")
							.append("<hostid>%S</hostid>")
							.append("<sid>%S</sid>")
							.append("<activate/>")
							.append("<range offset='%d' length='%d'/>")
							.append("</query>")
							.append("</iq>");

						// The two longs fill offset and length in that order, e.g. (1024, 512)
						// asks for a range starting at 1024 with length 512.
						final String rez = StringUtils.format(buffer.toString(),
								ClientState.user.jid,
								ClientState.user.resource,
								str3,
								Constants.prefix,
								"mga_",
								"" + requestId,
								str3,
								str4,
								str2,
								l,
								l2);

						ResponseHandlers.addHandler(requestId, new IqDispatcher.RangeHandler());
						// Download ranges use code 4363, upload 4364; both replies go to
						// RangeHandler.
						ClientState.requestSender.send(requestId, (short) 4363, str);
						ClientState.connectorB.send(rez, requestId);
						break;
					}

					case 0: {
						state = -1;
						return state;
					}
				}

			} catch (Exception ex2) {
				state = -10;
			}
		} while (false);

		return state;
	}

	/**
	 * 下载文件
	 * @param str2：群组id
	 * @param str3：sid 或 fid
	 * @return 0: 成功，1：参数无效，负：错误码
     */
	public int downloadFile(final String str, final String str2, final String str3) {
		int state =0;
		do {
			try {
				if (ClientState.state <= 2) {
					return state = -20;
				}

				// Only the group id is checked; an empty str3 still fills the sid or fid slot.
				if (str2 == null || str2.length() == 0) {
					return state = 1;
				}

				final int requestId = ResponseHandlers.nextId();
				final StringBuffer buffer = new StringBuffer();
				// One argument array serves both templates; str3 fills sid on network type 1 and
				// fid on type 0.
				final Object[] args = { ClientState.user.jid, ClientState.user.resource, str2, Constants.prefix, "mga_",
						"" + requestId, str2, str3 };
				String xml = null;
				if (ClientState.networkType == 1) {
					buffer.append("<iq type='set' from='%S/%S' to='%S@%S' id='%S%d'>");
					buffer.append("<query xmlns='eicms:gs:ft'>");
					buffer.append("<action type='download'/>");
					buffer.append("<group id='%S'/>");
					buffer.append("<sid>%S</sid>");
					buffer.append("</query>");
					buffer.append("</iq>");
					xml = StringUtils.format(buffer.toString(), args);
				} else if (ClientState.networkType == 0) {
					buffer.append("<iq type='set' from='%S/%S' to='%S@%S' id='%S%d'>");
					buffer.append("<query xmlns='eicms:gs:ft'>");
					buffer.append("<action type='http-download'/>");
					buffer.append("<group id='%S'/>");
					buffer.append("<fid>%S</fid>");
					buffer.append("</query>");
					buffer.append("</iq>");
					xml = StringUtils.format(buffer.toString(), args);
				}
				// FileTransferHandler handles the reply, with str as the context under code 4358.
				ResponseHandlers.addHandler(requestId, new IqDispatcher.FileTransferHandler());
				ClientState.requestSender.send(requestId, (short) 4358, str);
				ClientState.connectorB.send(xml, requestId);
			} catch (Exception ex2) {
				state = -10;

			}
		} while (false);

		return state;
	}

	/**
	 * 创建文件任务
	 * @param contactProfileRecord：文件记录
	 * @param loginInfo：登录信息
	 * @param n：orig_photo 的值
	 * @return 0: 成功，负：错误码
     */
	public int createFileTask(final String str,
			final ProfileRecord contactProfileRecord,
			final LoginInfo loginInfo,
			final String str2,
			final int n) {
		int state =0;
		do {
			try {
				if (ClientState.state <= 2) {
					state = -20;
					return state;
				}

				// A missing record, photo or login returns -1.
				if (contactProfileRecord == null || contactProfileRecord.photo == null || loginInfo == null) {
					state = -1;
					return state;
				}

				final int requestId = ResponseHandlers.nextId();
				final StringBuffer buffer = new StringBuffer();
				// Maps gender to a form type: 0 normal, 1 uface, 2 simg, 3 audio, 4 video, and any
				// other value null. This matches fileTypeName except for the fallback, which there
				// is normal.
				final String format = (contactProfileRecord.gender == 0) ? "normal"
						: ((contactProfileRecord.gender == 2) ? "simg"
								: ((contactProfileRecord.gender == 1) ? "uface"
										: ((contactProfileRecord.gender == 3) ? "audio" : ((contactProfileRecord.gender == 4) ? "video" : null))));
				
				buffer.append("<iq type='set' from='%S/%S' to='%S@%S' id='%S%d'>")
					.append("<query xmlns='eicms:ft'>")
					.append("<action type='create-task'/>")
					.append("<sender name='%S'>%S</sender>")
					.append("<form roomid='%S' ")
					.append("type='%S' ")
					.append("imgid='%S' ")
					.append(" orig_photo='%S'>group</form>")
					.append("<file type='%S' name='%S' size='%d' hash='%S' date='%S'>")
					.append("<desc>%S</desc></file><receiver>")
					.append("<gid>%S</gid></receiver> </query></iq>");

				// The record id fills the to address, roomid and gid; loginId is the sender name
				// and the login jid its text; nickname fills imgid and n the orig_photo attribute.
				final Object[] args = new Object[20];
				args[0] = ClientState.user.jid;
				args[1] = ClientState.user.resource;
				args[2] = contactProfileRecord.id;
				args[3] = Constants.prefix;
				args[4] = "mga_";
				args[5] = String.valueOf(requestId);
				args[6] = loginInfo.loginId;
				args[7] = loginInfo.jid;
				args[8] = contactProfileRecord.id;
				args[9] = format;
				args[10] = contactProfileRecord.nickname;
				args[11] = n;
				// the file as the chat's create-task writes it: type (the name's extension), name, size, hash, date, desc
				args[12] = FileSizeFormatter.getExtension(contactProfileRecord.photo.name);
				args[13] = StringUtils.escape(contactProfileRecord.photo.name);
				args[14] = contactProfileRecord.photo.size;
				args[15] = StringUtils.encode(contactProfileRecord.photo.hash);
				args[16] = com.ixrarel.mobile.android.ac.codec.DateUtils2.formatCompact(contactProfileRecord.photo.date);
				args[17] = "";
				args[18] = contactProfileRecord.id;
				final String xml = StringUtils.format(buffer.toString(), args);
				// the answer names the task's sid, fsid, token and host (as the chat's): the record the upload reads
				ResponseHandlers.addHandler(requestId, new IqDispatcher.SidTokenHandler());
				// Only str is kept as the context for code 4864.
				ClientState.requestSender.send(requestId, (short) 4864, str);
				ClientState.connectorB.send(xml, requestId);
				state = 0;
			} catch (Exception ex3) {
				state = -10;
				break;
			}
		} while (false);

		return state;
	}

	/**
	 * 提交文件
	 * @param str2：sid
	 * @param str3：群组id
	 * @param n：文件类型
	 * @return 0: 成功，负：错误码
     */
	public int commitFile(final String str, final String str2, final String str3, final int n) {
		int state =0;
		do {
			try {
				if (ClientState.state <= 2) {
					return state = -20;
				}

				// An empty sid returns -1 before any id is taken.
				if (TextUtils.isEmpty(str2)) {
					return state = -1;
				}

				String rez2 = "";
				// A group id wraps into a form element, e.g. "g1" gives "<form
				// type='group'>g1</form>"; an empty one leaves that slot empty.
				if (!TextUtils.isEmpty(str3)) {
					rez2 = "<form type='group'>" + str3 + "</form>";
				}

				final int requestId = ResponseHandlers.nextId();
				final StringBuffer buffer = new StringBuffer();
				buffer.append("<iq type='set' from='%S/%S' to='%S@%S' id='%S%d'>");
				buffer.append("<query xmlns='eicms:ft'>");
				buffer.append("<action type='commit-formal'/>");
				buffer.append("<sid>%S</sid>");
				buffer.append("%S");
				buffer.append("<file type='%S'/>");
				buffer.append("</query>");
				buffer.append("</iq>");

				// str3 also fills the to address, so it appears there even without the form
				// element.
				final Object[] args = new Object[9];
				args[0] = ClientState.user.jid;
				args[1] = ClientState.user.resource;
				args[2] = str3;
				args[3] = Constants.prefix;
				args[4] = "mga_";
				args[5] = "" + requestId;
				args[6] = str2;
				args[7] = rez2;
				// The numeric file type becomes its name, e.g. 2 gives simg.
				args[8] = fileTypeName(n);
				final String xml = StringUtils.format(buffer.toString(), args);
				// GroupErrorOnlyHandler handles the reply, with str as the context under code
				// 4866.
				ResponseHandlers.addHandler(requestId, new IqDispatcher.GroupErrorOnlyHandler());
				ClientState.requestSender.send(requestId, (short) 4866, str);
				ClientState.connectorB.send(xml, requestId);
			} catch (Exception ex4) {
				state = -10;
			}
		} while (false);

		return state;
	}

	/**
	 * 请求文件令牌
	 * @param str2：sid
	 * @param str3：sender
	 * @param str4：群组id
	 * @param n ：文件类型
	 * @return 0: 成功，负：错误码
     */
	public int requestFileToken(final String str, final String str2, final String str3, final String str4, final int n) {
		int state = 0;
		do {
			try {
				if (ClientState.state <= 2) {
					return state = -20;
				}

				if (TextUtils.isEmpty(str2)) {
					return state = -1;
				}

				// Same form wrapping as commitFile, driven by str4 here.
				String rez2 = "";
				if (!TextUtils.isEmpty(str4)) {
					rez2 = "<form type='group'>" + str4 + "</form>";
				}

				final int requestId = ResponseHandlers.nextId();
				final StringBuffer buffer = new StringBuffer();
				buffer.append("<iq type='set' from='%S/%S' to='%S@%S' id='%S%d'>");
				buffer.append("<query xmlns='eicms:ft'>");
				buffer.append("<action type='get-token'/>");
				buffer.append("<sid>%S</sid>");
				buffer.append("<sender>%S</sender>");
				buffer.append("%S");
				buffer.append("<file type='%S'/>");
				buffer.append("</query>");
				buffer.append("</iq>");
				// str3 fills the sender element as given; str4 also fills the to address.
				final Object[] args = new Object[10];
				args[0] = ClientState.user.jid;
				args[1] = ClientState.user.resource;
				args[2] = str4;
				args[3] = Constants.prefix;
				args[4] = "mga_";
				args[5] = "" + requestId;
				args[6] = str2;
				args[7] = str3;
				args[8] = rez2;
				args[9] = fileTypeName(n);
				final String xml = StringUtils.format(buffer.toString(), args);
				// FileTokenHandler handles the reply, with str as the context under code 4865.
				ResponseHandlers.addHandler(requestId, new IqDispatcher.FileTokenHandler());
				ClientState.requestSender.send(requestId, (short) 4865, str);
				ClientState.connectorB.send(xml, requestId);
			} catch (Exception ex5) {
				state = -10;
			}
		} while (false);

		return state;
	}

	/**
	 * 下载图片
	 * @param str2：imgId
	 * @param str3：发送者
	 * @param str4：发送者名称
	 * @param str5：群组id
	 * @return 0: 成功，负：错误码
     */
	public int downloadImageFile(final String str, final String str2, final String str3, final String str4, final String str5) {
		int state = 0;
		do {
			try {
				if (ClientState.state <= 2) {
					return state = -20;
				}

				// No argument checks; only the connection state is tested.
				final int requestId = ResponseHandlers.nextId();
				final StringBuffer buffer = new StringBuffer();
				buffer.append("<iq type='set' from='%S/%S' to='%S@%S' id='%S%d'>");
				buffer.append("<query xmlns='eicms:ft'>");
				buffer.append("<action type='download_img_file'/>");
				buffer.append("<sender name='%S'>%S</sender>");
				buffer.append("<form type='group'>%S</form>");
				buffer.append("<imgid>%S</imgid>");
				buffer.append("</query>");
				buffer.append("</iq>");
				// str5 fills both the to address and the form element; str4 is escaped as the
				// sender name, str3 is the sender text and str2 the imgid.
				final Object[] objs = new Object[10];
				objs[0] = ClientState.user.jid;
				objs[1] = ClientState.user.resource;
				objs[2] = str5;
				objs[3] = Constants.prefix;
				objs[4] = "mga_";
				objs[5] = "" + requestId;
				objs[6] = StringUtils.escape(str4);
				objs[7] = str3;
				objs[8] = str5;
				objs[9] = str2;
				String xml = StringUtils.format(buffer.toString(), objs);
				// DownloadImageHandler handles the reply, with str as the context under code 4867.
				ResponseHandlers.addHandler(requestId, new IqDispatcher.DownloadImageHandler());
				ClientState.requestSender.send(requestId, (short) 4867, str);
				ClientState.connectorB.send(xml, requestId);
			} catch (Exception ex6) {
				state = -10;

			}
		} while (false);

		return state;
	}

	/**
	 * 返回文件类型
     */
	private String fileTypeName(final int n) {
		String returnName = null;
		// e.g. 3 gives audio and 9 gives normal; unlike the gender mapping in createFileTask it
		// never returns null.
		switch (n) {

			case 0:
				returnName = "normal";
				break;

			case 1:
				returnName = "uface";
				break;

			case 2:
				returnName = "simg";
				break;

			case 3:
				returnName = "audio";
				break;

			case 4:
				returnName = "video";
				break;

			default:
				returnName = "normal";
				break;
		}

		return returnName;
	}

	/**
	 * 构建@提醒扩展
	 * @param list：集合
     */
	public static String buildAtMentionXml(final List<ImRecord> list) {
		String xml = "";

		// A null or empty list gives the empty string.
		if (list != null && list.size() > 0) {

			// Two wrappers are built side by side; each joins the result only if it received at
			// least one entry, so no empty wrapper is ever returned.
			StringBuilder atSb = new StringBuilder();
			atSb.append("<x xmlns='eicms:at_to'>");

			StringBuilder atToSb = new StringBuilder();
			atToSb.append("<x xmlns='eicms:at_all'>");

			StringBuilder allSb;
			int atSize = 0;
			int atAllSize = 0;

			for (ImRecord atMention : list) {
				// Entries with zero length or an empty target are skipped for both kinds, even
				// though the at_all form does not write the target.
				if (atMention.length == 0 || TextUtils.isEmpty(atMention.target)) {
					continue;
				}

				// Type 0 is a mention of one target and type 3 goes into the at_all block; every
				// other type is ignored.
				switch (atMention.type) {
					case 0: 
						// The target is inserted as given, without escaping.
						atSb.append(StringUtils.format("<to pos='%S' length='%S'>%S</to>",
								String.valueOf(atMention.position),
								String.valueOf(atMention.length),
								atMention.target));
						atSize++;
						break;

					case 3: 
						// Uses String.format with %s, so the position and length strings are
						// printed unchanged.
						atToSb.append(String.format("<position pos='%s' length='%s'/>",
								String.valueOf(atMention.position),
								String.valueOf(atMention.length)));
						atAllSize++;
						break;

					default:
						break;
				}
			}

			atSb.append("</x>");
			atToSb.append("</x>");

			// e.g. one type 0 entry at 3, length 5, for target u1 and one type 3 entry at 0,
			// length 4 give the at_to block with one to element followed by the at_all block with
			// one position element.
			allSb = new StringBuilder();
			if (atSize > 0) {
				allSb.append(atSb);
			}

			if (atAllSize > 0) {
				allSb.append(atToSb);
			}

			return allSb.toString();
		}

		return xml;
	}

	/**
	 * 构建缩略图消息扩展
	 * @param sourceOriginal：true 时 format 为 orig，否则为 comp
     */
	public static String buildThumbnailXml(final String chatType,
			final String id,
			final int destroy,
			final String data,
			final boolean sourceOriginal) {
		String xml = "";

		// id fills both imgid elements, destroy fills include_photo, and sourceOriginal true gives
		// format orig, false comp.
		xml = StringUtils.format("<x xmlns='eicms:thumb_msg'>"
				+ "<type>%S</type>"
				+ "<imgid>%S</imgid>"
				+ "<include_photo>%d</include_photo>"
				+ "<binval>%S</binval>"
				+ "</x>"
				+ "<x xmlns='eicms:img_format'>"
				+ "<imgids format='%S'>%S</imgids>"
				+ "</x>",
				chatType,
				id,
				destroy,
				data,
				sourceOriginal ? "orig" : "comp",
				id);

		return xml;

	}

	/**
	 * 尝试加入群组
	 * @return 0: 成功，1：参数无效，负：错误码
     */
	public int joinGroup(final ContactGroup contactGroup, final String str) {
		int state =0;

		StringBuffer sb;
		String xml;
		do {
			try {
				if (ClientState.state <= 2) {
					return state = -20;
				}

				// A null group, null jid or empty jid returns 1.
				if (contactGroup == null || contactGroup.jid == null || contactGroup.jid.length() == 0) {
					state = 1;
					break;
				}

				final int requestId = ResponseHandlers.nextId();
				sb = new StringBuffer();
				sb.append("<iq type='set' from='%S/%S' to='%S@%S' id='%S%d'>");
				sb.append("<query xmlns='eicms:gs:user'>");
				sb.append("<action type='join'/>");
				sb.append("<group id='%S'/>");
				sb.append("<user name='%s'/>");
				// The tryin element marks a direct join attempt, where applyToJoinGroup sends
				// request with a reason.
				sb.append("<tryin/>");
				sb.append("</query>");
				sb.append("</iq>");

				xml = StringUtils.format(sb.toString(),
					ClientState.user.jid,
					ClientState.user.resource,
					contactGroup.jid,
					Constants.prefix,
					"mga_",
					"" + requestId,
					contactGroup.jid,
					StringUtils.escape(str));

				// GroupActionHandler handles the reply, with the group as the context under code
				// 4120.
				ResponseHandlers.addHandler(requestId, new IqDispatcher.GroupActionHandler());
				ClientState.requestSender.send(requestId, (short) 4120, contactGroup);
				ClientState.connectorB.send(xml, requestId);
			} catch (Exception ex2) {
				state = -10;
			}
		} while (false);

		return state;
	}

	/**
	 * 申请加入群组的请求
	 * @return 0: 成功，1：参数无效，负：错误码
     */
	public int applyToJoinGroup(final ContactGroup contactGroup, final String name, final String reason) {
		int state = 0;

		StringBuffer sb;
		String xml;
		do {
			try {
				if (ClientState.state <= 2) {
					return state = -20;
				}

				if (contactGroup == null || contactGroup.jid == null || contactGroup.jid.length() == 0) {
					state = 1;
					break;
				}

				final int requestId = ResponseHandlers.nextId();
				sb = new StringBuffer();
				sb.append("<iq type='set' from='%S/%S' to='%S@%S' id='%S%d'>");
				sb.append("<query xmlns='eicms:gs:user'>");
				sb.append("<action type='join'/>");
				sb.append("<group id='%S'/>");
				sb.append("<user name='%s'/>");
				sb.append("<request/>");
				sb.append("<reason>%s</reason>");
				sb.append("</query>");
				sb.append("</iq>");

				// Both name and reason are escaped before insertion.
				xml = StringUtils.format(sb.toString(),
					ClientState.user.jid,
					ClientState.user.resource,
					contactGroup.jid,
					Constants.prefix,
					"mga_",
					"" + requestId,
					contactGroup.jid,
					StringUtils.escape(name),
					StringUtils.escape(reason));

				ResponseHandlers.addHandler(requestId, new IqDispatcher.GroupActionHandler());
				// Same handler as joinGroup, under code 4121.
				ClientState.requestSender.send(requestId, (short) 4121, contactGroup);
				ClientState.connectorB.send(xml, requestId);
			} catch (Exception ex2) {
				state = -10;
			}
		} while (false);

		return state;
	}

	/**
	 * 接受加入请求
	 * @return 0: 成功，1：参数无效，负：错误码
     */
	public int acceptJoinRequest(final ContactGroup contactGroup,
			final ImRemoteContact remoteContact,
			final String str3,
			final String str4) {
		int state = 0;

		StringBuffer sb;
		String xml;
		do {
			try {
				if (ClientState.state <= 2) {
					return state = -20;
				}

				// Inside the try, so a group with a null jid throws on length() and gives -10.
				if (contactGroup == null || contactGroup.jid.length() == 0) {
					state = 1;
					break;
				}

				final int requestId = ResponseHandlers.nextId();
				sb = new StringBuffer();
				sb.append("<iq type='set' from='%s/%s' to='%s@%s' id='%s%d'>");
				sb.append("<query xmlns='eicms:gs:user'>");
				sb.append("<action type='join'/>");
				sb.append("<user name='%s'>%S</user>");
				sb.append("<group id='%s'/>");
				sb.append("<accept/>");
				sb.append("</query>");
				sb.append("</iq>");

				// Escaped str3 fills the user name attribute and escaped str4 the user text.
				xml = StringUtils.format(sb.toString(),
						ClientState.user.jid,
						ClientState.user.resource,
						contactGroup.jid,
						Constants.prefix,
						"mga_",
						"" + requestId,
						StringUtils.escape(str3),
						StringUtils.escape(str4),
						contactGroup.jid);

				// The handler is built with the group jid, its dept, str4 and str3, so it holds
				// these values for the reply; the remote contact is the context under code 4118.
				ResponseHandlers.addHandler(requestId,
						new IqDispatcher.FieldsResultHandler(contactGroup.jid, contactGroup.dept, str4, str3));

				ClientState.requestSender.send(requestId, (short) 4118, remoteContact);

				ClientState.connectorB.send(xml, requestId);
			} catch (Exception ex) {
				state = -10;
			}
		} while (false);

		return state;
	}

	/**
	 * 拒绝加入请求
	 * @return 0: 成功，1：参数无效，负：错误码
     */
	public int rejectJoinRequest(final ContactGroup contactGroup2, final ImRemoteContact remoteContact,
			final String str3,
			final String str4,
			final String str5) {
		int state = 0;

		StringBuffer sb;
		String xml;
		do {
			try {
				if (ClientState.state <= 2) {
					return state = -20;
				}

				if (contactGroup2 == null || contactGroup2.jid == null || contactGroup2.jid.length() == 0) {
					state = 1;
					break;
				}

				final int requestId = ResponseHandlers.nextId();
				sb = new StringBuffer();
				sb.append("<iq type='set' from='%s/%s' to='%s@%s' id='%s%d'>");
				sb.append("<query xmlns='eicms:gs:user'>");
				sb.append("<action type='join'/>");
				// Same shape as acceptJoinRequest, with reject and an escaped reason from str5.
				sb.append("<user name='%s'>%s</user>");
				sb.append("<group id='%s'/>");
				sb.append("<reject/>");
				sb.append("<reason>%s</reason>");
				sb.append("</query>");
				sb.append("</iq>");

				xml = StringUtils.format(sb.toString(),
					ClientState.user.jid,
					ClientState.user.resource,
					contactGroup2.jid,
					Constants.prefix,
					"mga_",
					"" + requestId,
					StringUtils.escape(str3),
					StringUtils.escape(str4),
					contactGroup2.jid,
					StringUtils.escape(str5));

				ResponseHandlers.addHandler(requestId, new IqDispatcher.PlainResultHandler());

				// The remote contact is the context under code 4119.
				ClientState.requestSender.send(requestId,
					(short) 4119,
					remoteContact);

				ClientState.connectorB.send(xml, requestId);
			} catch (Exception ex3) {
				state = -10;
			}
		} while (false);

		return state;
	}

	/**
	 * 撤回群组消息
	 * @param session
     */
	public void revokeGroupMessage(ImGroupChat session) {
		StringBuilder sb = new StringBuilder();
		// Uses the login from UserSession rather than ClientState.user and skips unless loginType
		// is 1; it returns nothing, so callers get no status.
		LoginInfo info = UserSession.getInstance().getLoginInfo();

		if (info == null || info.loginType != 1) {
			return;
		}

		try {
			int id = ResponseHandlers.nextId();

			// subject fills the to address and gid, the gid falling back to the empty string when
			// it is null; roomName fills client_id.
			Object[] os = { info.jid, info.resource, session.subject, Constants.prefix, "mga_", id,
					session.subject == null ? "" : session.subject, session.roomName };

			sb.append("<iq type='set' from='%s/%s' to='%S@%s' id='%s%d'>")
				.append("<query xmlns='eicms:group'>")
				.append("<action type='revoke'/>")
				.append("<gid>%s</gid>")
				.append("<client_id>%s</client_id>")
				.append("</query>")
				.append("</iq>");

			// Formatted with String.format, so standard Formatter rules apply: %S upper-cases the
			// subject in the to address and %d takes the int id.
			String xml = String.format(sb.toString(), os);
			Logger.debug(xml.toString());
			// RevokeHandler is an inner class, so an IqHandler instance is created to construct
			// it; the session is the context under code 625.
			ResponseHandlers.addHandler(id, new IqHandler().new RevokeHandler());
			ClientState.requestSender.send(id, (short) 625, session);
			ClientState.connectorB.send(xml, id);
		} catch (Exception e) {
			// Failures are only logged, and no status reaches the caller.
			Logger.error(e);
		}
	}
}
