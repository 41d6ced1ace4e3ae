package net.dorletia.opensky.ossetup;

import com.installshield.product.service.product.ProductService;
import com.installshield.wizard.Wizard;
import com.installshield.wizard.WizardBean;
import com.installshield.wizard.WizardBeanCondition;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.platform.win32.Win32RegistryService;
import com.installshield.wizard.service.file.FileService;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Properties;

/**
 * Plays the installer wizard's part for the beans of this package, on the wizard host stand-in:
 * the build phase, then each bean as the wizard runs it, printing what each one gives. The wizard
 * has no AWT user interface, so the destination panel runs in console mode.
 *
 * Arguments: registry file, resource folder, startup folder path, hive, key, value name, sub key
 * to delete below key, install folder, createDirectoryResponse answer.
 */
public class SetupWizardExample {

	private static final String PRODUCT_URL = "/product.xml";
	private static final String PRODUCT_BEAN = "product";

	public static void main(String[] args) throws Exception {
		// Final because the condition below reads it.
		final String installFolder = args[7];
		Wizard wizard = new Wizard(null, new File(args[1]));
		// This one event serves every execute, createUI and queryExit call below.
		WizardBeanEvent event = new WizardBeanEvent(wizard);
	
		OSInitVarsWizardAction initVars = new OSInitVarsWizardAction();
		initVars.setStartupFolderPath(args[2]);
		OSGetRegistryAction getRegistry = new OSGetRegistryAction();
		getRegistry.setHive(Integer.parseInt(args[3]));
		getRegistry.setKey(args[4]);
		getRegistry.setValueName(args[5]);
		OSDeleteRegistryKeyAction deleteKey = new OSDeleteRegistryKeyAction();
		deleteKey.setHive(Integer.parseInt(args[3]));
		deleteKey.setParentKey(args[4]);
		deleteKey.setSubKeyToDelete(args[6]);
		OSDestinationPanel destination = new OSDestinationPanel();
		destination.setBeanIdToSet(PRODUCT_BEAN);
	
		// a condition of the wizard's own: the install folder exists
		WizardBeanCondition folderExists = new WizardBeanCondition() {
			public String defaultName() { return "installFolderExists"; }
			public String describe() { return "the install folder exists"; }
			protected boolean evaluateTrueCondition() { return new File(installFolder).isDirectory(); }
		};
		// Tied to the destination panel, but built apart from the beans, after them.
		folderExists.setWizardBean(destination);
	
		// build phase
		WizardBean[] beans = { new UserInputPanelBuilder(), initVars, getRegistry, deleteKey, destination };
		WizardBuilderSupport builderSupport = new WizardBuilderSupport();
		for (int i = 0; i < beans.length; i++) {
			// The wizard is set before build, so each bean builds with its wizard in place.
			beans[i].setWizard(wizard);
			beans[i].build(builderSupport);
		}
		folderExists.build(builderSupport);
		System.out.println("build: classes put " + builderSupport.getClasses());
		System.out.println("build: services required " + builderSupport.getRequiredServices());
	
		// the services the build requires, and the answer to the directory question
		ProductService productService = new ProductService();
		// Put in only after the build, which just lists the services it needs; every execute comes
		// later.
		wizard.getServices().putService("productService", productService);
		wizard.getServices().putService("fileService", new FileService());
		// Backed by the args[0] file, which is read again after the key deletion.
		wizard.getServices().putService("win32RegistryService", new Win32RegistryService(new File(args[0])));
		wizard.getServices().setValue("createDirectoryResponse", args[8]);
	
		initVars.execute(event);
		System.out.println("OSInitVarsWizardAction: startup folder name '" + initVars.getStartupFolderName()
			+ "', application '" + initVars.getApplicationName() + "', vendor '" + initVars.getVendorName()
			+ "', website '" + initVars.getVendorWebsite() + "', reseller '" + initVars.getResellerId() + "'");
	
		getRegistry.execute(event);
		System.out.println("OSGetRegistryAction: value '" + getRegistry.getValue() + "'");
	
		deleteKey.execute(event);
		// The file is read as Properties to show which keys remain after the deletion.
		Properties registry = new Properties();
		InputStream in = new FileInputStream(args[0]);
		registry.load(in);
		in.close();
		System.out.println("OSDeleteRegistryKeyAction: registry now holds " + registry.keySet());
	
		// the product tree's install location, when one is given, is the one the panel starts with
		if (installFolder.length() > 0) {
			// An empty args[7] leaves the product's own install location in place.
			productService.setProductBeanProperty(PRODUCT_URL, PRODUCT_BEAN, "installLocation", installFolder);
		}
		// Steps the panel through initialize, createUI, queryExit and execute in turn, as the
		// wizard would.
		destination.initialize();
		destination.createUI(event);
		boolean exit = destination.queryExit(event);
		// installLocation is printed only when queryExit lets the panel exit.
		System.out.println("OSDestinationPanel: queryExit " + exit + (exit ? ", installLocation written '"
			+ productService.getProductBeanProperty(PRODUCT_URL, PRODUCT_BEAN, "installLocation") + "'" : ""));
		destination.execute(event);
		System.out.println("OSDestinationPanel: after execute, install folder exists " + new File(installFolder).isDirectory());
	
		// The same condition is checked both ways, against the folder as it stands after execute.
		folderExists.setEvaluate(WizardBeanCondition.MUST_BE_MET);
		System.out.println("WizardBeanCondition '" + folderExists.describe() + "', MUST_BE_MET: " + folderExists.isMet());
		folderExists.setEvaluate(WizardBeanCondition.MUST_NOT_BE_MET);
		System.out.println("WizardBeanCondition '" + folderExists.describe() + "', MUST_NOT_BE_MET: " + folderExists.isMet());
	}
}
