/*
 * Tests the registry get and delete actions against a Win32RegistryService backed by a properties
 * file in a temporary folder. Each key in that file is 4\ followed by the key path and then the
 * value name, so 4\SOFTWARE\Vendor\App\Dir is the value Dir under APP. Loading the file back after
 * a delete shows what remains.
 */
package net.dorletia.opensky.ossetup;

import static org.junit.Assert.assertEquals;

import com.installshield.wizard.Wizard;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.platform.win32.Win32RegistryService;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.Properties;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class OSRegistryActionsTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private static final String APP = "SOFTWARE\\Vendor\\App";
	private File registryFile;
	private Wizard wizard;

	@Before
	public void setUp() throws Exception {
		Properties registry = new Properties();
		// One value sits directly under APP and two sit under the Old sub-key, one of them a level
		// deeper in Sub, so the delete test can show that the whole subtree goes.
		registry.setProperty("4\\" + APP + "\\Dir", "C:\\App");
		registry.setProperty("4\\" + APP + "\\Old\\Size", "64");
		registry.setProperty("4\\" + APP + "\\Old\\Sub\\Path", "C:\\Old");
		registryFile = tmp.newFile("registry.properties");
		OutputStream out = new FileOutputStream(registryFile);
		registry.store(out, null);
		out.close();
		wizard = new Wizard(null, tmp.getRoot());
		wizard.getServices().putService("win32RegistryService", new Win32RegistryService(registryFile));
	}

	@Test
	public void readsTheValueAsTextAndAFailedReadLeavesBlankNotTheEarlierValue() {
		OSGetRegistryAction action = new OSGetRegistryAction();
		action.setWizard(wizard);
		action.setKey(APP);
		action.setValueName("Dir");

		action.execute(new WizardBeanEvent(wizard));
		assertEquals("C:\\App", action.getValue());
		// A value that does not exist must reset getValue to empty rather than keep C:\App from
		// the previous execute.
		action.setValueName("Missing");
		action.execute(new WizardBeanEvent(wizard));
		assertEquals("", action.getValue());
	}

	@Test
	public void deletesTheSubKeyWithAllBelowIt() throws Exception {
		OSDeleteRegistryKeyAction action = new OSDeleteRegistryKeyAction();
		action.setWizard(wizard);
		action.setParentKey(APP);
		action.setSubKeyToDelete("Old");

		action.execute(new WizardBeanEvent(wizard));
		Properties registry = new Properties();
		InputStream in = new FileInputStream(registryFile);
		registry.load(in);
		in.close();
		// Only Dir remains: both values below Old, including the one in Old\Sub, were removed.
		assertEquals(Collections.singleton("4\\" + APP + "\\Dir"), registry.keySet());
	}
}
