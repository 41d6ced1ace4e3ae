/*
 * Checks that UserInputPanelBuilder.build registers exactly the seven user-input BeanInfo class
 * names with a WizardBuilderSupport, in the listed order, since comparing lists is
 * order-sensitive.
 */
package net.dorletia.opensky.ossetup;

import static org.junit.Assert.assertEquals;

import com.installshield.wizard.WizardBuilderSupport;

import java.util.Arrays;

import org.junit.Test;

public class UserInputPanelBuilderTest {

	@Test
	public void putsTheSevenBeanInfoClassesIntoTheBuild() {
		WizardBuilderSupport support = new WizardBuilderSupport();
		new UserInputPanelBuilder().build(support);

		String p = "com.installshield.wizardx.panels.";
		assertEquals(Arrays.asList(p + "GenericUserInputPanelBeanInfo", p + "ChoiceInputFieldBeanInfo",
			p + "TextInputFieldBeanInfo", p + "FileBrowserInputFieldBeanInfo", p + "DirectoryBrowserInputFieldBeanInfo",
			p + "PasswordInputFieldBeanInfo", p + "GenericInputFieldBeanInfo"), support.getClasses());
	}
}
