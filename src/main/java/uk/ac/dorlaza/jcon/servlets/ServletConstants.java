package uk.ac.dorlaza.jcon.servlets;

/**
 * Values must match class names defined in the style sheet used by the templates.
 */
public interface ServletConstants {

	/** 
	 * CSS class name for left aligning text in a table cell.
	 */
	String CSS_ALIGN_L = "left";
	
	/** 
	 * CSS class name for right aligning text in a table cell.
	 */
	String CSS_ALIGN_R = "right";
	
	/** 
	 * CSS class name for centre aligning text in a table cell.
	 */
	String CSS_ALIGN_C = "center";

	/**
	 * CSS class name for table row background colour.
	 */
	String CSS_DARK_BG = "dark_bg";

	/**
	 * CSS class name for table row background colour.
	 */
	String CSS_PALE_BG = "pale_bg";

}
