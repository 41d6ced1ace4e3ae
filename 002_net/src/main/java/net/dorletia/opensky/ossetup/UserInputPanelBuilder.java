/*
 * Its only declared member, build, registers with the builder the BeanInfo classes of the generic
 * user input panel and of six input field types, so that they are packaged with the wizard.
 */
package net.dorletia.opensky.ossetup;

import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizardx.panels.ChoiceInputFieldBeanInfo;
import com.installshield.wizardx.panels.DirectoryBrowserInputFieldBeanInfo;
import com.installshield.wizardx.panels.FileBrowserInputFieldBeanInfo;
import com.installshield.wizardx.panels.GenericInputFieldBeanInfo;
import com.installshield.wizardx.panels.GenericUserInputPanelBeanInfo;
import com.installshield.wizardx.panels.PasswordInputFieldBeanInfo;
import com.installshield.wizardx.panels.TextInputFieldBeanInfo;

import java.io.IOException;

public class UserInputPanelBuilder extends WizardAction {

public void build(WizardBuilderSupport builderSupport) {
        
	// A single try covers every putClass call, so an IOException on one skips the classes listed
	// after it and is logged through the action's logEvent.
	try {

		builderSupport.putClass( GenericUserInputPanelBeanInfo.class.getName() );
		builderSupport.putClass( ChoiceInputFieldBeanInfo.class.getName() );
		builderSupport.putClass( TextInputFieldBeanInfo.class.getName() );
		builderSupport.putClass( FileBrowserInputFieldBeanInfo.class.getName() );
		builderSupport.putClass( DirectoryBrowserInputFieldBeanInfo.class.getName() );
		builderSupport.putClass( PasswordInputFieldBeanInfo.class.getName() );
		builderSupport.putClass( GenericInputFieldBeanInfo.class.getName() );
	}
	catch (IOException ioe) {
		logEvent(this, "err", ioe);
	}
}

}
