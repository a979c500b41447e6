/*
 * Holds msg, an int result and a list of Message_Infos entries, which keep their fields private
 * behind getters and setters. Both the outer and inner types are Serializable with
 * serialVersionUID 1. Message_Infos is a non-static inner class, so serializing one also writes
 * the Message_Info that encloses it.
 */
package cn.belvazo.yingke.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 消息中心返回实体
 * 
 */
public class Message_Info implements Serializable{

	/**
	 * Kept fixed so that streams written earlier still read back after compatible field changes;
	 * changing it makes previously serialized data fail to load with an InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;

	public String msg;
	public int result;


	public List<Message_Infos> data;

	public class Message_Infos implements Serializable{

		private static final long serialVersionUID = 1L;
		private String title;
		private String url;
		private String regTime;
		private String userMessageLinkId;
		private String messageType;
		private boolean flag;
		private String isLook;
		private String objId;
		private String messageToType;
		private String messageIcon2x;
		private String messageIcon3x;


		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public void setMessageIcon2x(String messageIcon2x) {
			this.messageIcon2x = messageIcon2x;
		}

		public void setMessageIcon3x(String messageIcon3x) {
			this.messageIcon3x = messageIcon3x;
		}

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public String getRegTime() {
			return regTime;
		}

		public void setRegTime(String regTime) {
			this.regTime = regTime;
		}

		public String getUserMessageLinkId() {
			return userMessageLinkId;
		}

		public void setUserMessageLinkId(String userMessageLinkId) {
			this.userMessageLinkId = userMessageLinkId;
		}

		public String getMessageType() {
			return messageType;
		}

		public void setMessageType(String messageType) {
			this.messageType = messageType;
		}

		/**
		 * isflag/setflag and isFlag/setFlag both read and write the same flag field, so either
		 * pair sees a value that was set through the other.
		 */
		public boolean isflag() {
			return flag;
		}

		public void setflag(boolean flag) {
			this.flag = flag;
		}

		public String getIsLook() {
			return isLook;
		}

		public void setIsLook(String isLook) {
			this.isLook = isLook;
		}

		public String getObjId() {
			return objId;
		}

		public void setObjId(String objId) {
			this.objId = objId;
		}

		public String getMessageToType() {
			return messageToType;
		}

		public void setMessageToType(String messageToType) {
			this.messageToType = messageToType;
		}

		public boolean isFlag() {
			return flag;
		}

		public void setFlag(boolean flag) {
			this.flag = flag;
		}

		public String getMessageIcon2x() {
			return messageIcon2x;
		}

		public String getMessageIcon3x() {
			return messageIcon3x;
		}
	}

}
