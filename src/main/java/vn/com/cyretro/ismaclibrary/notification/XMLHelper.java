/*
 * Keeps notifications in one XML file in the app's data directory, under an iSMACNotification root
 * with one Notification element per entry, all fields held as attributes. Every operation parses
 * the whole file, edits the DOM in memory and rewrites the whole file with a Transformer; nothing
 * is cached between calls. Adding and updating first create the file with an empty root if it is
 * missing, then use checkExistNote to keep NotificationID unique. Adding also raises the ISMAC
 * total and broadcasts it, and getAllNotifications turns the stored attributes back into
 * NotificationEntity objects.
 */
package vn.com.cyretro.ismaclibrary.notification;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import vn.com.cyretro.ismaclibrary.ISMAC;
import vn.com.cyretro.ismaclibrary.MISAISMACCommon;

public class XMLHelper {
	/**
	 * The four %s slots take a separator, a separator, a separator plus the package name, and a
	 * final separator; for package a.b this gives /data/data/a.b/listnotificaiton.xml.
	 */
	final String FILE_PATH_NAME = "%sdata%sdata%s%s%slistnotificaiton.xml";

	/**
	 * get file xml notification fullpath
	 */
	private String getfullPath(Context _conContext) {
		return String.format(FILE_PATH_NAME, File.separator, File.separator, File.separator, _conContext.getPackageName(),File.separator);
	}
	/**
	 * Tạo file xml chứa thông báo
	 */
	private void createXMLFileNotificaiton(Context _context) {
		try {
			String strPath = getfullPath(_context);
			File f = new File(strPath);
			if (!f.exists()) {
				DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
				DocumentBuilder docBuilder = docFactory.newDocumentBuilder();

				Document doc = docBuilder.newDocument();
				Element rootElement = doc.createElement("iSMACNotification");
				doc.appendChild(rootElement);
				// write the content into xml file
				TransformerFactory transformerFactory = TransformerFactory
						.newInstance();
				Transformer transformer = transformerFactory.newTransformer();
				DOMSource source = new DOMSource(doc);
				StreamResult result = new StreamResult(new File(strPath));
				transformer.transform(source, result);
			}
			Log.w("Created XML", "File saved");

		} catch (ParserConfigurationException pce) {
			pce.printStackTrace();
		} catch (TransformerException tfe) {
			tfe.printStackTrace();
		}
	}

	/**
	 * Thêm mới thông báo
	 */
	public boolean addNoteXMLFileNotificaiton(Context _context,NotificationEntity obj) {
		boolean isCreadted = false;

		try {
			// Creating the file first keeps the parse below from failing on the very first add.
			createXMLFileNotificaiton(_context);
			boolean isExist = checkExistNote(_context,String.valueOf(obj.getNotificationID()));
			// A duplicate ID writes nothing and leaves the total unchanged.
			if (isExist == false) {
				String strPath = getfullPath(_context);
				File fPath = new File(strPath);

				DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
				DocumentBuilder docBuilder = docFactory.newDocumentBuilder();
				Document doc = docBuilder.parse(fPath);
				Element rootElement = doc.getDocumentElement();

				Element notification = doc.createElement("Notification");
				rootElement.appendChild(notification);

				// notification id attributes
				Attr id = doc.createAttribute("NotificationID");
				id.setValue(String.valueOf(obj.getNotificationID()));
				notification.setAttributeNode(id);

				// title attributes
				Attr title = doc.createAttribute("Title");
				title.setValue(obj.getTitle());
				notification.setAttributeNode(title);

				// subContent attributes
				Attr subContent = doc.createAttribute("SubContent");
				subContent.setValue(obj.getSubContent());
				notification.setAttributeNode(subContent);

				// detailUri attributes
				Attr detailUri = doc.createAttribute("DetailUri");
				detailUri.setValue(obj.getDetailUri());
				notification.setAttributeNode(detailUri);
				
				// contentDetail attributes
				Attr contentDetail = doc.createAttribute("ContentDetail");
				contentDetail.setValue(obj.getContentDetail());
				notification.setAttributeNode(contentDetail);

				// isRead attributes
				Attr isRead = doc.createAttribute("IsRead");
				// Booleans are stored as "true" or "false", which Boolean.valueOf reads back in
				// getAllNotifications.
				isRead.setValue(String.valueOf(obj.isRead()));
				notification.setAttributeNode(isRead);

				// isForceRead attributes
				Attr isForceRead = doc.createAttribute("IsForceRead");
				isForceRead.setValue(String.valueOf(obj.isForceRead()));
				notification.setAttributeNode(isForceRead);
				
				// createDate attributes
				Attr createDate = doc.createAttribute("CreateDate");
				createDate.setValue(obj.getCreateDate());
				notification.setAttributeNode(createDate);

				// write the content into xml file
				TransformerFactory transformerFactory = TransformerFactory
						.newInstance();
				Transformer transformer = transformerFactory.newTransformer();
				DOMSource source = new DOMSource(doc);
				StreamResult result = new StreamResult(new File(strPath));

				// Overwrites the file with the whole updated document, and the new element goes
				// last, after all earlier entries.
				transformer.transform(source, result);
				//Update Total No. Of notification home page
				ISMAC.SetTotalNotification(_context, ISMAC.GetTotalNotification(_context) + 1);
				//Raise local broadcast and update UI
				MISAISMACCommon.raiseLocalBroadcast_CountNotifycation(_context);				
				
				Log.w("AddXMLdone", "Done");
			}

		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (TransformerException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		}
		return isCreadted;
	}
	/**
	 * Kiểm tra tồn tại
	 * @param _context - Activity đang hiển thị
	 * @param notificaitonID - ID thông báo cần kiểm tra
	 * @return True - nếu tồn tại thông báo
	 * */
	public boolean checkExistNote(Context _context,String notificaitonID) {
		boolean isExist = false;
		// A null ID returns false without opening the file.
		if (notificaitonID != null) {
			try {
				String strPath = getfullPath(_context);
				File fPath = new File(strPath);

				DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
				DocumentBuilder docBuilder = docFactory.newDocumentBuilder();
				// A missing file makes parse throw an IOException, which is caught, so the method
				// returns false.
				Document doc = docBuilder.parse(fPath);
				Element rootElement = doc.getDocumentElement();
				NodeList listNode = rootElement.getChildNodes();
				
				//Nếu có dữ liệu trong xml
				for (int i = 0; i < listNode.getLength(); i++) {
					Node nod = listNode.item(i);
					Node att = nod.getAttributes().getNamedItem("NotificationID");
					String id = att.getTextContent();
					if (notificaitonID.equalsIgnoreCase(id)) {
						return true;
					}
				}
			} catch (ParserConfigurationException pce) {
				pce.printStackTrace();
			} catch (IOException ioe) {
				ioe.printStackTrace();
			} catch (SAXException sae) {
				sae.printStackTrace();
			}
		}
		return isExist;

	}

	/**
	 * Cập nhật trạng thái của thông báo
	 * @param _context - Activity đang hiển thị
	 * @param notificaitonID - ID thông báo cần cập nhật
	 * @param isRead - Thông tin Đọc trạng thái mới
	 * @param _subConent - Nội dung ngắn mới của thông báo
	 * @param _contentDetail - Nội dung chi tiết mới của thông báo
	 * @return True - Nếu cập nhật thành công
	 * */
	public boolean updateNoteXMLFileNotification(Context _context,String notificaitonID, boolean isRead,String _subConent,String _contentDetail) {
		boolean isUpdated = false;
		
		try {
			
			// The file is parsed twice, once inside checkExistNote and again below, to get a DOM
			// that can be edited.
			createXMLFileNotificaiton(_context);
			boolean isExist = checkExistNote(_context,notificaitonID);
			
			// An unknown ID writes nothing and returns false.
			if (isExist == true && notificaitonID != null) {
				String strPath = getfullPath(_context);
				File fPath = new File(strPath);

				DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
				DocumentBuilder docBuilder;
				docBuilder = docFactory.newDocumentBuilder();
				Document doc = docBuilder.parse(fPath);
				Element rootElement = doc.getDocumentElement();
				NodeList listNode = rootElement.getChildNodes();
				for (int i = 0; i < listNode.getLength(); i++) {
					Node nod = listNode.item(i);
					Node att = nod.getAttributes().getNamedItem("NotificationID");
					String id = att.getTextContent();
					if (notificaitonID.equalsIgnoreCase(id)) {
						Node nodeRead = nod.getAttributes().getNamedItem("IsRead");
						// Setting the text content of an attribute node replaces its value, so a
						// "false" becomes "true" when isRead is true.
						nodeRead.setTextContent(String.valueOf(isRead));
						//Reset lại nội dung ngắn và nội dung chi tiết thông báo
						Node subContent = nod.getAttributes().getNamedItem("SubContent");
						subContent.setTextContent(_subConent);
						Node contentDetail = nod.getAttributes().getNamedItem("ContentDetail");
						contentDetail.setTextContent(_contentDetail);
						
						isUpdated = true;
						// Only the first match is changed; IDs stay unique because
						// addNoteXMLFileNotificaiton skips duplicates.
						break;
					}
				}

				// write the content into xml file
				TransformerFactory transformerFactory = TransformerFactory.newInstance();
				Transformer transformer = transformerFactory.newTransformer();
				DOMSource source = new DOMSource(doc);
				StreamResult result = new StreamResult(new File(strPath));
				transformer.transform(source, result);
				Log.w("UpdateXMLdone", "Done");
			}

		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (TransformerException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		}
		return isUpdated;
	}
	/**
	 * Hàm lấy toàn bộ thông báo đã lưu trong xml
	 * 
	 * @return Danh sách thông báo
	 * */
	public ArrayList<NotificationEntity> getAllNotifications(Context _context) {
		// Returned empty when the file does not exist or a parse exception is caught.
		ArrayList<NotificationEntity> lstData = new ArrayList<NotificationEntity>();
		try {
			String strPath = getfullPath(_context);
			File fPath = new File(strPath);
			if(fPath.exists()){
				DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
				DocumentBuilder docBuilder = docFactory.newDocumentBuilder();
				Document doc = docBuilder.parse(fPath);
				Element rootElement = doc.getDocumentElement();
				NodeList listNode = rootElement.getChildNodes();
				for (int i = 0; i < listNode.getLength(); i++) {
					Node nod = listNode.item(i);
					// NotificationID, Title, SubContent, DetailUri, IsRead and IsForceRead are
					// read without null checks, so every entry must carry them, as
					// addNoteXMLFileNotificaiton writes them.
					String notificationID = nod.getAttributes().getNamedItem("NotificationID").getTextContent();
					String title = nod.getAttributes().getNamedItem("Title").getTextContent();
					String subContent = nod.getAttributes().getNamedItem("SubContent").getTextContent();
					// ContentDetail and CreateDate are optional, and each defaults to an empty
					// string when absent.
					Node contentDetailAtt = nod.getAttributes().getNamedItem("ContentDetail");
					String contentDetail = "";
					if(contentDetailAtt != null){
						contentDetail = contentDetailAtt.getTextContent();
					}
					
					String detailUri = nod.getAttributes().getNamedItem("DetailUri").getTextContent();
					// Boolean.valueOf yields true only for "true" in any letter case; any other
					// value gives false.
					boolean isRead = Boolean.valueOf(nod.getAttributes().getNamedItem("IsRead").getTextContent());
					boolean isForceRead =Boolean.valueOf(nod.getAttributes().getNamedItem("IsForceRead").getTextContent());
					Node createDateAtt = nod.getAttributes().getNamedItem("CreateDate");
					String createDate = "";
					if(createDateAtt != null){
						createDate = createDateAtt.getTextContent();
					}
					
					NotificationEntity entity = new NotificationEntity(
											Integer.parseInt(notificationID), title, subContent,contentDetail,detailUri, isRead,
											isForceRead,createDate);
					// The list follows document order, which is insertion order because new
					// entries are appended at the end of the root.
					lstData.add(entity);
				}
			}
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		}

		return lstData;
	}
}
