/*
 * Fills bean properties for later wizard steps when the action executes. It first takes the
 * startup folder name from the last path segment of the resolved startup folder path. It then
 * loads the vendor properties resource through the wizard and copies four keys into fields.
 * Setters must be called before execute, and getters return the derived values only after it has
 * run.
 */
package net.dorletia.opensky.ossetup;

import com.installshield.wizard.Wizard;
import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;

import java.io.InputStream;
import java.util.Properties;

public class OSInitVarsWizardAction extends WizardAction {
	private String theStartupFolderPath = "";
	private String theStartupFolderName = "";
	/**
	 * Name of the properties resource opened in execute; no setter is declared here, so this
	 * default is the one used.
	 */
	private String theVendorFileName = "vendorProperties_vendor.txt";
	private String theApplicationName = "";
	private String theVendorName = "";
	private String theVendorWebsite = "";
	private String theResellerId = "";
	
/**
 * Build this object.
 */
public void build(WizardBuilderSupport builder) {
	try {
		// Registers this class with the builder so it is packaged; on failure only the class name
		// is logged, not the exception.
		builder.putClass(getClass().getName());
	}
	catch (Exception e) {
		builder.logEvent(this, "err", "Unable to build " + getClass().getName());
	}
}
/**
 * Execute this action.
 * 
 * @param event The wizard bean event.
 */
public void execute(WizardBeanEvent event) {
	// With an empty path this step is skipped, and the folder name keeps its earlier value.
	if(!theStartupFolderPath.equals(""))
	{
		String tempStartupFolderPath = resolveString(theStartupFolderPath);
		// Turning backslashes into slashes lets one lastIndexOf find the last separator in either
		// style, e.g. "C:\Menu\Startup\MyApp" becomes "C:/Menu/Startup/MyApp", giving the name
		// "MyApp".
		tempStartupFolderPath = tempStartupFolderPath.replace('\\', '/');
		// With no separator lastIndexOf gives -1, so substring(0) keeps the whole path; a trailing
		// slash gives an empty name.
		int tempStartupFolderNameStart = tempStartupFolderPath.lastIndexOf('/');
		theStartupFolderName = tempStartupFolderPath.substring(tempStartupFolderNameStart+1);
	}

	try {
		Wizard wiz = event.getWizard();
		InputStream propsFile;
		// Any exception from opening or loading the resource goes to the catch below, leaving the
		// four vendor fields as they were.
		propsFile = wiz.getResource(theVendorFileName).openStream();
		Properties props = new Properties();
		try {
			props.load(propsFile);
		} finally {
			propsFile.close();
		}
		
		// getProperty returns null for an absent key, so only keys in the file replace the current
		// value, whether that value came from a setter or the default.
		String tempApplicationName = props.getProperty("ApplicationName");
		if (tempApplicationName != null) {
			this.theApplicationName = tempApplicationName;
		}
		
		String tempVendorName = props.getProperty("VendorName");
		if (tempVendorName != null) {
			this.theVendorName = tempVendorName;
		}
		
		String tempVendorWebsite = props.getProperty("VendorWebsite");
		if (tempVendorWebsite != null) {
			this.theVendorWebsite = tempVendorWebsite;
		}

		String tempResellerId = props.getProperty("ResellerId");
		if (tempResellerId != null) {
			this.theResellerId = tempResellerId;
		}
	} catch(Exception e) {
	}	
}
/******************************************************************************************
 * getStartupFolderPath() returns the value of theStartupFolderPath. 
 **/
public String getStartupFolderPath()
{
	return theStartupFolderPath;
}
/******************************************************************************************
 * setStartupFolderPath() sets the value of theStartupFolderPath to startupFolderPath. 
 **/
public void setStartupFolderPath(String startupFolderPath)
{
	theStartupFolderPath = startupFolderPath;
}
/******************************************************************************************
 * getStartupFolderName() returns the value of theStartupFolderName. 
 **/
public String getStartupFolderName()
{
	// No setter exists for this value; only execute assigns it.
	return theStartupFolderName;
}
/*********************************************************************************************
 * getApplicationName() gets the application name read from the vendor properties file.
 *********************************************************************************************/
public String getApplicationName()
{
	return this.theApplicationName;
}
/*********************************************************************************************
 * setApplicationName() sets the application name.
 *********************************************************************************************/
public void setApplicationName(String name)
{
	this.theApplicationName = name;
}
/*********************************************************************************************
 * getVendorName() gets the vendor name read from the vendor properties file.
 *********************************************************************************************/
public String getVendorName()
{
	return this.theVendorName;
}
/*********************************************************************************************
 * setVendorName() sets the vendor name.
 *********************************************************************************************/
public void setVendorName(String name)
{
	this.theVendorName = name;
}
/*********************************************************************************************
 * getVendorWebsite() gets the vendor website read from the vendor properties file.
 *********************************************************************************************/
public String getVendorWebsite()
{
	return this.theVendorWebsite;
}
/*********************************************************************************************
 * setVendorWebsite() sets the vendor website.
 *********************************************************************************************/
public void setVendorWebsite(String name)
{
	this.theVendorWebsite = name;
}

	/**
	 * @return the theResellerId
	 */
	public String getResellerId() {
		return theResellerId;
	}

	/**
	 * @param theResellerId the theResellerId to set
	 */
	public void setResellerId(String theResellerId) {
		this.theResellerId = theResellerId;
	}

}
