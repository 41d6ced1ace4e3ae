package net.dorletia.opensky.ossetup;

import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.platform.win32.Win32RegistryService;
import com.installshield.wizard.platform.win32.registry.DefaultWin32RegistryValueConverter;
import com.installshield.wizard.platform.win32.registry.RegistryUtils;
import com.installshield.wizard.platform.win32.registry.Win32RegistryValueConverter;
import com.installshield.wizard.service.ServiceException;

import java.io.IOException;

/**
 * Reads one registry value as a string into the value property. Key and value name are expanded
 * with resolveString; the hive is used as set.
 */
public class OSGetRegistryAction extends WizardAction {
    private int hive = 4;
    private String key = "";
    private String valueName = "";
    private boolean expandStringValue = true;
    private String value = "";
	private Win32RegistryValueConverter converter = null;

/**
 * Build this object.
 *
 */
public void build(WizardBuilderSupport builder) {
 
	// the action requires the 'win32RegistryService' service
	builder.putRequiredService("win32RegistryService");

	// Packages the helper and converter classes that execute needs at run time. A custom converter
	// class is included only if it is set when build runs. The default converter is always
	// included because execute falls back to it.
	try {
		builder.putClass(RegistryUtils.class.getName());
		builder.putClass(Win32RegistryValueConverter.class.getName());

		if (this.converter != null) {
			builder.putClass(this.converter.getClass().getName());
		}
		builder.putClass(DefaultWin32RegistryValueConverter.class.getName());
	} 
	catch (IOException ioe) {
		builder.logEvent(this, "err", ioe);
	}
}
/**
 * Execute this action: reads the registry value as a string into the value property.
 *
 */
public void execute(WizardBeanEvent event) {
	// Reset first, so a failed read leaves an empty string instead of the value from an earlier
	// run.
	this.value = "";
    try {
        // retrieve the registry service
        Win32RegistryService registryService = (Win32RegistryService) getService("win32RegistryService");

		// The default converter is kept once created, so later runs reuse it.
		if (this.converter == null) {
			this.converter = new DefaultWin32RegistryValueConverter();
		}

        this.value = RegistryUtils.getRegistryValueAsString (
						registryService, 
						this.converter, 
						this.hive, 
						resolveString (this.key),
						resolveString (this.valueName),
						this.expandStringValue); 
    }
    catch (ServiceException se) {
    }
}
/**
 * Get the source for the conversion
 */
public Win32RegistryValueConverter getConverter() { return this.converter; }
/**
 * Get the expandStringValue flag
 */
public boolean getExpandStringValue() { return this.expandStringValue; }
/**
 * Get the Hive
 */
public int getHive() { return this.hive; }
/**
 * Get the key
 */
public String getKey() { return this.key; }
/**
 * Get the value
 */
public String getValue() { return this.value; }
/**
 * Get the valueName
 */
public String getValueName() { return this.valueName; }
/**
 * Set the source for the conversion
 */
public void setConverter(Win32RegistryValueConverter x) { this.converter = x; }
/**
 * Set the flag on whether to expand string flag
 */
public void setExpandStringValue(boolean x) { this.expandStringValue = x; }
/**
 * Set the hive to consider
 */
public void setHive(int x) { this.hive = x; }
/**
 * Set the key to consider
 */
public void setKey(String x) { this.key = x; }
/**
 * Set the value name.
 */
public void setValueName(String x) { this.valueName = x; }
}
