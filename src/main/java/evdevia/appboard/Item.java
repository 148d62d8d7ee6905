/*
 * Holds one board post's id, title, description and date, each set through its own setter; title,
 * description and date have getters, while the id has only a setter.
 */
package evdevia.appboard;

public class Item {

	int itemId;
	String itemTitle;
	String itemDesc;
	String itemDate;
	
	public String getTitle() {
		return itemTitle;
	}
	
	public String getDesc() {
		return itemDesc;
	}
	
	public String getDate() {
		return itemDate;
	}
	
	public void setId(int id) {
		this.itemId = id;
	}
	
	public void setTitle(String title) {
		this.itemTitle = title;
	}
	
	public void setDesc(String desc) {
		this.itemDesc = desc;
	}
	
	public void setDate(String date) {
		this.itemDate = date;
	}
}
