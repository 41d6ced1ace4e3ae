package net.dorletia.opensky.ossetup;

import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBuilderSupport;

import java.io.IOException;

/**
 * Used only at build time. It packages the bean info classes for the generic user input panel and
 * its field types.
 */
public class UserInputPanelBuilder extends WizardAction {

public void build(WizardBuilderSupport builderSupport) {
        
	try {

		// Each class is resolved once and cached in its static field. A missing class raises
		// NoClassDefFoundError, which the IOException handler does not catch, so the build stops
		// at that class.
		builderSupport.putClass( ((UserInputPanelBuilder.genericUserInputPanelBeanInfoClass == null)?(UserInputPanelBuilder.genericUserInputPanelBeanInfoClass = UserInputPanelBuilder.loadClass( "com.installshield.wizardx.panels.GenericUserInputPanelBeanInfo" ) ):UserInputPanelBuilder.genericUserInputPanelBeanInfoClass).getName() );
		builderSupport.putClass( ((UserInputPanelBuilder.choiceInputFieldBeanInfoClass == null)?(UserInputPanelBuilder.choiceInputFieldBeanInfoClass = UserInputPanelBuilder.loadClass( "com.installshield.wizardx.panels.ChoiceInputFieldBeanInfo" ) ):UserInputPanelBuilder.choiceInputFieldBeanInfoClass).getName() );
		builderSupport.putClass( ((UserInputPanelBuilder.textInputFieldBeanInfoClass == null)?(UserInputPanelBuilder.textInputFieldBeanInfoClass = UserInputPanelBuilder.loadClass( "com.installshield.wizardx.panels.TextInputFieldBeanInfo" ) ):UserInputPanelBuilder.textInputFieldBeanInfoClass).getName() );
		builderSupport.putClass( ((UserInputPanelBuilder.fileBrowserInputFieldBeanInfoClass == null)?(UserInputPanelBuilder.fileBrowserInputFieldBeanInfoClass = UserInputPanelBuilder.loadClass( "com.installshield.wizardx.panels.FileBrowserInputFieldBeanInfo" ) ):UserInputPanelBuilder.fileBrowserInputFieldBeanInfoClass).getName() );
		builderSupport.putClass( ((UserInputPanelBuilder.directoryBrowserInputFieldBeanInfoClass == null)?(UserInputPanelBuilder.directoryBrowserInputFieldBeanInfoClass = UserInputPanelBuilder.loadClass( "com.installshield.wizardx.panels.DirectoryBrowserInputFieldBeanInfo" ) ):UserInputPanelBuilder.directoryBrowserInputFieldBeanInfoClass).getName() );
		builderSupport.putClass( ((UserInputPanelBuilder.passwordInputFieldBeanInfoClass == null)?(UserInputPanelBuilder.passwordInputFieldBeanInfoClass = UserInputPanelBuilder.loadClass( "com.installshield.wizardx.panels.PasswordInputFieldBeanInfo" ) ):UserInputPanelBuilder.passwordInputFieldBeanInfoClass).getName() );
		builderSupport.putClass( ((UserInputPanelBuilder.genericInputFieldBeanInfoClass == null)?(UserInputPanelBuilder.genericInputFieldBeanInfoClass = UserInputPanelBuilder.loadClass( "com.installshield.wizardx.panels.GenericInputFieldBeanInfo" ) ):UserInputPanelBuilder.genericInputFieldBeanInfoClass).getName() );
	}
	catch (IOException ioe) {
		// Only IOException from putClass is logged; classes registered before the failure stay
		// registered.
		logEvent(this, "err", ioe);
	}
}
	/**
	 * Turns ClassNotFoundException into the unchecked NoClassDefFoundError.
	 */
	static Class loadClass(String s){
		try{
			return( Class.forName( s ) );
		}catch( java.lang.ClassNotFoundException cnf ){
			throw( new java.lang.NoClassDefFoundError( cnf.getMessage() ) );
		}
	}
        static Class genericUserInputPanelBeanInfoClass;
        static Class choiceInputFieldBeanInfoClass;
        static Class textInputFieldBeanInfoClass;
        static Class fileBrowserInputFieldBeanInfoClass;
        static Class directoryBrowserInputFieldBeanInfoClass;
        static Class passwordInputFieldBeanInfoClass;
        static Class genericInputFieldBeanInfoClass;

}
