/*
 * Drives OSDestinationPanel through its console path against a Wizard rooted in a temporary
 * folder, with a ProductService and a FileService registered and System.out captured to read its
 * messages. Each test may seed installLocation, which the panel reads in createUI; the test then
 * overwrites it with "unset" and calls queryExit, so the product tree afterwards shows only what
 * queryExit wrote. Folder creation is checked separately through execute and the
 * createDirectoryResponse value.
 */
package net.dorletia.opensky.ossetup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.installshield.product.service.product.ProductService;
import com.installshield.wizard.Wizard;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.service.file.FileService;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class OSDestinationPanelTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private static final String URL = "/product.xml";
	private final ByteArrayOutputStream console = new ByteArrayOutputStream();
	private PrintStream out;
	private Wizard wizard;
	private WizardBeanEvent event;
	private ProductService products = new ProductService();
	private OSDestinationPanel panel;

	@Before
	public void setUp() {
		wizard = new Wizard(null, tmp.getRoot());
		wizard.getServices().putService("productService", products);
		wizard.getServices().putService("fileService", new FileService());
		event = new WizardBeanEvent(wizard);
		out = System.out;
		// The panel's console output lands in console for the message assertions; the stream saved
		// just before is put back in tearDown.
		System.setOut(new PrintStream(console, true));
	}

	@After
	public void tearDown() {
		System.setOut(out);
	}

	/**
	 * Runs the panel in console mode as the wizard does, starting from folder (none when null).
	 */
	private boolean enter(String folder) {
		// With null no installLocation is stored, so the panel starts with no folder in the fresh
		// ProductService this test instance made.
		if (folder != null) {
			products.setProductBeanProperty(URL, "product", "installLocation", folder);
		}
		panel = new OSDestinationPanel();
		panel.setBeanIdToSet("product");
		panel.setWizard(wizard);
		panel.initialize();
		panel.createUI(event);
		// from here on only queryExit writes the product tree
		products.setProductBeanProperty(URL, "product", "installLocation", "unset");
		return panel.queryExit(event);
	}

	private Object installLocation() {
		return products.getProductBeanProperty(URL, "product", "installLocation");
	}

	@Test
	public void acceptsTheFolderWritesTheTreeAndCreatesTheFolderOnYes() {
		File dir = new File(tmp.getRoot(), "app");
		wizard.getServices().setValue("createDirectoryResponse", "yes");

		assertTrue(enter(dir.getPath()));
		// queryExit replaced the "unset" placed before it with the absolute path of the folder.
		assertEquals(dir.getAbsolutePath(), installLocation());

		panel.execute(event);
		assertTrue(dir.isDirectory());
	}

	@Test
	public void refusesABlankFolderWithTheConsoleMessage() {
		assertFalse(enter(null));
		assertTrue(console.toString().contains("OSDestinationPanel.specifyDirectory"));
		assertEquals("unset", installLocation());
	}

	@Test
	public void refusesAnUnwritableFolderWithTheNotice() throws Exception {
		// A regular file as parent means no directory can be made at below, so the panel must
		// refuse it.
		File file = tmp.newFile("file");
		String below = new File(file, "app").getAbsolutePath();

		// a folder that can't be created
		assertFalse(enter(below));
		// The message is expected to carry the key notWritable followed by the rejected path.
		assertTrue(console.toString().contains("notWritable " + below));
		assertEquals("unset", installLocation());
	}

	@Test
	public void theWritabilityProbeLeavesNoNewFolderBehind() {
		File top = new File(tmp.getRoot(), "a");

		// Three missing levels: accepting the folder must not leave a, or anything under it,
		// behind.
		assertTrue(enter(new File(top, "b/c").getPath()));
		assertFalse(top.exists());
	}

	@Test
	public void executeCreatesTheFolderOnlyWhenTheAnswerIsYes() {
		File dir = new File(tmp.getRoot(), "app");
		assertTrue(enter(dir.getPath()));

		// No createDirectoryResponse has been set yet, so execute must not create the folder; an
		// explicit no must not either.
		panel.execute(event);
		assertFalse(dir.exists());
		wizard.getServices().setValue("createDirectoryResponse", "no");
		panel.execute(event);
		assertFalse(dir.exists());
	}
}
