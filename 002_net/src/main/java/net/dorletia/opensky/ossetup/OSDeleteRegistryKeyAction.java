/*
 * Deletes one registry sub key, given by hive, parent key and sub key name, through the Win32
 * registry service when the wizard runs the action. build declares that service as required so
 * that getService can supply it in execute. The three values are bean properties that must be set
 * before execute runs.
 */
package net.dorletia.opensky.ossetup;

import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.platform.win32.Win32RegistryService;
import com.installshield.wizard.service.ServiceException;

public class OSDeleteRegistryKeyAction extends WizardAction {
    private int theHive = 4;
    private String theParentKey = "";
    private String theSubKeyToDelete = "";

/**
 * Build this object.
 */
public void build(WizardBuilderSupport builder) {
	builder.putRequiredService("win32RegistryService");
}
/**
 * Execute this action: deletes the configured registry sub key.
 * @param event The wizard bean event.
 */
public void execute(WizardBeanEvent event) {
    // The key strings are passed as stored, without resolveString, so they must already be literal
    // key paths. A ServiceException from the lookup or the delete ends the action with no further
    // effect.
    try {
        ((Win32RegistryService) getService("win32RegistryService")).deleteKey(
        										 this.theHive, 
        										 this.theParentKey, 
        										 this.theSubKeyToDelete, 
        										 false);
    }
    catch (ServiceException se) {
    }
}

	public int getHive() { return theHive; }
	public String getParentKey() { return theParentKey; }
	public String getSubKeyToDelete() { return theSubKeyToDelete; }
	
	public void setHive(int x) { this.theHive = x; }
	public void setParentKey(String x) { this.theParentKey = x; }
	public void setSubKeyToDelete(String x) { this.theSubKeyToDelete = x; }
}
