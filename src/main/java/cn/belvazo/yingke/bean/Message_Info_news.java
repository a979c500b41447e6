/*
 * Holds msg, an int result and a list of message entries whose four String fields are public and
 * have no accessors.
 */
package cn.belvazo.yingke.bean;

import java.util.List;

/**
 * 消息中心返回实体
 * 
 */
public class Message_Info_news {

	public String msg;
	public int result;

	public List<Message_Infos_new> data;

	public class Message_Infos_new {

		public String title;
		public String url;
		public String regTime;
		public String userMessageLinkId;

	}

}
