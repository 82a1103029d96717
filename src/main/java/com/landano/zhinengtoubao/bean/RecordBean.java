/*
 * Holds one recording's data: id, three time strings, status, owner id, audio URL, name, duration
 * and a numeric type. It can be built empty and filled by setters, or built through the
 * nine-argument constructor, which sets everything except voiceType. No value is parsed or
 * checked, and times and duration stay as the strings given.
 */
package com.landano.zhinengtoubao.bean;

/**
 * 录音对象
 *
 */

public class RecordBean {
    
    /**
     * Numeric id; it is 0 when built by the no-argument constructor and never set.
     */
    private int id;
    
    private String createAt;
    
    private String createAt2;
    
    private String modifyAt;
    
    private String statusVoice;
    
    private String userId;
    //录音地址
    private String videoUrl;
    //录音标题
    private String voiceName;
    //时长
    private String voiceTime;
    //录音类型
    private int voiceType;
    
    /**
     * Leaves every field at its Java default: 0 for id and voiceType, null for the strings.
     */
    public RecordBean()
	{
	}
    
    



    /**
     * Sets nine of the ten fields; voiceType is not a parameter, so it stays 0 until setVoiceType
     * is called.
     */
    public RecordBean(int id, String createAt, String createAt2,
                      String modifyAt, String statusVoice, String userId,
                      String videoUrl, String voiceName, String voiceTime)
	{
		super();
		this.id = id;
		this.createAt = createAt;
		this.createAt2 = createAt2;
		this.modifyAt = modifyAt;
		this.statusVoice = statusVoice;
		this.userId = userId;
		this.videoUrl = videoUrl;
		this.voiceName = voiceName;
		this.voiceTime = voiceTime;
	}


	public int getId()
	{
		return id;
	}

	public void setId(int id)
	{
		this.id = id;
	}

	public String getCreateAt()
	{
		return createAt;
	}

	public void setCreateAt(String createAt)
	{
		this.createAt = createAt;
	}

	public String getCreateAt2()
	{
		return createAt2;
	}

	public void setCreateAt2(String createAt2)
	{
		this.createAt2 = createAt2;
	}

	public String getModifyAt()
	{
		return modifyAt;
	}

	public void setModifyAt(String modifyAt)
	{
		this.modifyAt = modifyAt;
	}

	public String getStatusVoice()
	{
		return statusVoice;
	}

	public void setStatusVoice(String statusVoice)
	{
		this.statusVoice = statusVoice;
	}

	public String getUserId()
	{
		return userId;
	}

	public void setUserId(String userId)
	{
		this.userId = userId;
	}

	public String getVideoUrl()
	{
		return videoUrl;
	}

	public void setVideoUrl(String videoUrl)
	{
		this.videoUrl = videoUrl;
	}

	public String getVoiceName()
	{
		return voiceName;
	}

	public void setVoiceName(String voiceName)
	{
		this.voiceName = voiceName;
	}

	public String getVoiceTime()
	{
		return voiceTime;
	}

	public void setVoiceTime(String voiceTime)
	{
		this.voiceTime = voiceTime;
	}

	/**
	 * Returns 0 for an object made by either constructor unless setVoiceType was called.
	 */
	public int getVoiceType()
	{
		return voiceType;
	}

	public void setVoiceType(int voiceType)
	{
		this.voiceType = voiceType;
	}

	/**
	 * Prints the nine fields that the constructor takes.
	 */
	@Override
	public String toString() {
		return "RecordBean{" +
				"id=" + id +
				", createAt='" + createAt + '\'' +
				", createAt2='" + createAt2 + '\'' +
				", modifyAt='" + modifyAt + '\'' +
				", statusVoice='" + statusVoice + '\'' +
				", userId='" + userId + '\'' +
				", videoUrl='" + videoUrl + '\'' +
				", voiceName='" + voiceName + '\'' +
				", voiceTime='" + voiceTime + '\'' +
				'}';
	}
}
