/*
 * Runs OSInitVarsWizardAction against a Wizard rooted in a temporary folder that holds a
 * vendorProperties_vendor.txt written for each test, then checks the properties it set. The
 * startup folder name is the part of the path after the last backslash or slash, blank when the
 * path ends in one. Each vendor key found in the file overwrites the matching property, and absent
 * keys leave the values set before.
 */
package net.dorletia.opensky.ossetup;

import static org.junit.Assert.assertEquals;

import com.installshield.wizard.Wizard;
import com.installshield.wizard.WizardBeanEvent;

import java.io.FileWriter;
import java.io.Writer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class OSInitVarsWizardActionTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private final OSInitVarsWizardAction action = new OSInitVarsWizardAction();

	private void run(String startupFolderPath, String vendorFile) throws Exception {
		// TemporaryFolder.newFile throws when the file already exists, so run works once per test;
		// the second test therefore re-executes the action directly.
		Writer out = new FileWriter(tmp.newFile("vendorProperties_vendor.txt"));
		out.write(vendorFile);
		out.close();
		Wizard wizard = new Wizard(null, tmp.getRoot());
		action.setWizard(wizard);
		action.setStartupFolderPath(startupFolderPath);
		action.execute(new WizardBeanEvent(wizard));
	}

	@Test
	public void takesTheStartupFolderNameAndTheVendorDetails() throws Exception {
		run("C:\\Start Menu\\Tools", "ApplicationName=Reader\nVendorName=Vendor\nVendorWebsite=http://vendor.example\nResellerId=R1\n");

		assertEquals("Tools", action.getStartupFolderName());
		assertEquals("Reader", action.getApplicationName());
		assertEquals("Vendor", action.getVendorName());
		assertEquals("http://vendor.example", action.getVendorWebsite());
		assertEquals("R1", action.getResellerId());
	}

	@Test
	public void theStartupFolderNameWithNoSeparatorIsThePathAndWithATrailingOneIsBlank() throws Exception {
		run("Tools", "");
		assertEquals("Tools", action.getStartupFolderName());
		// Reuses the wizard of the first run, whose vendor file is still in place.
		action.setStartupFolderPath("C:/Start Menu/");
		action.execute(new WizardBeanEvent(action.getWizard()));
		assertEquals("", action.getStartupFolderName());
	}

	@Test
	public void keysAbsentFromTheVendorFileKeepTheValuesSetBefore() throws Exception {
		action.setApplicationName("App");
		action.setVendorWebsite("http://old.example");
		action.setResellerId("R0");

		// An empty startup path and a file holding only VendorName show that the other three
		// properties are left untouched.
		run("", "VendorName=Vendor\n");
		assertEquals("App", action.getApplicationName());
		assertEquals("Vendor", action.getVendorName());
		assertEquals("http://old.example", action.getVendorWebsite());
		assertEquals("R0", action.getResellerId());
	}
}
