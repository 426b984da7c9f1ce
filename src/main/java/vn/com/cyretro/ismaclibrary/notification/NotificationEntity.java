/*
 * Holds one notification's fields. The no-argument constructor leaves the id 0, both flags false
 * and the strings null, to be filled through setters; the other sets all eight at once in field
 * order.
 */
package vn.com.cyretro.ismaclibrary.notification;

/**
 * Một thông báo, như lưu trong file xml (XMLHelper)
 */
public class NotificationEntity {
	private int notificationID;
	private String title;
	private String subContent;
	/**
	 * contentDetail may be empty, in which case detailUri is where the detail is fetched from.
	 */
	private String contentDetail;
	private String detailUri;
	/**
	 * isRead decides whether NotificationActivity shows the title in bold; isForceRead travels to
	 * NotificationDetail as the ISFORCEREAD extra.
	 */
	private boolean isRead;
	private boolean isForceRead;
	/**
	 * Kept as text; nothing here parses it or orders by it.
	 */
	private String createDate;

	public NotificationEntity() {
	}

	public NotificationEntity(int notificationID, String title, String subContent, String contentDetail,
			String detailUri, boolean isRead, boolean isForceRead, String createDate) {
		this.notificationID = notificationID;
		this.title = title;
		this.subContent = subContent;
		this.contentDetail = contentDetail;
		this.detailUri = detailUri;
		this.isRead = isRead;
		this.isForceRead = isForceRead;
		this.createDate = createDate;
	}

	public int getNotificationID() {
		return notificationID;
	}

	public void setNotificationID(int notificationID) {
		this.notificationID = notificationID;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSubContent() {
		return subContent;
	}

	public void setSubContent(String subContent) {
		this.subContent = subContent;
	}

	public String getContentDetail() {
		return contentDetail;
	}

	public void setContentDetail(String contentDetail) {
		this.contentDetail = contentDetail;
	}

	public String getDetailUri() {
		return detailUri;
	}

	public void setDetailUri(String detailUri) {
		this.detailUri = detailUri;
	}

	public boolean isRead() {
		return isRead;
	}

	/**
	 * The setters for the two flags drop the "is" prefix of the field names.
	 */
	public void setRead(boolean isRead) {
		this.isRead = isRead;
	}

	public boolean isForceRead() {
		return isForceRead;
	}

	public void setForceRead(boolean isForceRead) {
		this.isForceRead = isForceRead;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}
}
