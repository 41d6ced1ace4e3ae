package net.dorletia.opensky.ossetup;

import com.installshield.product.service.product.ProductService;
import com.installshield.util.LocalizedStringResolver;
import com.installshield.util.TTYDisplay;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.WizardUI;
import com.installshield.wizard.awt.AWTWizardUI;
import com.installshield.wizard.awt.ColumnConstraints;
import com.installshield.wizard.awt.ColumnLayout;
import com.installshield.wizard.awt.MessageDialog;
import com.installshield.wizard.awt.Spacing;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.file.FileService;
import com.installshield.wizardx.panels.ExtendedWizardPanel;
import com.installshield.wizardx.ui.DirectoryInputComponent;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.Stack;
import java.util.Vector;

/**
 * Lets the user choose the install directory for the product bean theBeanIdToSet in the product
 * tree at productURL. In execute, it also creates that directory.
 */
public class OSDestinationPanel extends ExtendedWizardPanel implements ActionListener {

	// The URL of the product tree.
	private String productURL = "/product.xml";
	private String theBeanIdToSet = "";
    private DirectoryInputComponent destinationField = null;
	private FileService fileService = null;
	private WizardUI ui = null;
	
	private static final String YES = "$L(com.installshield.wizard.i18n.WizardResources, yes)";
	private static final String NO = "$L(com.installshield.wizard.i18n.WizardResources, no)";

	private static final String CREATE_DIR = "createDirectoryResponse";
	private static final String YES_RESPONSE = "yes";
	private static final String NO_RESPONSE = "no";
	private String destinationToCreate = "";
	
/**
 * Constructor
 */
public OSDestinationPanel () {
	super();
	setDescription("$L(com.installshield.product.i18n.ProductResources, OSDestinationPanel.description, $P(displayName))");
}
protected void initialize() {
	super.initialize();

	// Stays empty when the product service lookup fails, so the field starts blank.
	String tempInstallLocation = "";

	try {
		tempInstallLocation = (String) ( (ProductService) getService("productService") ).getProductBeanProperty(productURL, 
																				  this.theBeanIdToSet, 
																				  "absoluteInstallLocation");
	}
	catch (ServiceException se) {
		logEvent(this,"err",se);
	}

	try {
		// fileService stays null if this lookup fails, and it is passed as null to the directory
		// component.
		fileService = (FileService)getService("fileService");
	}
	catch (ServiceException se) {
		logEvent(this,"err",se);
	}

	String productInstallLocation = "";
	if(tempInstallLocation != null) {
		productInstallLocation = resolveString(tempInstallLocation);
	}

    Container contentPane = new Panel(new ColumnLayout());
    getContentPane().add(contentPane, "Center");

    // add some spacing and a directory chooser component
    contentPane.add(Spacing.createVerticalSpacing(10));
    // getParentFrame returns null here if the content pane is not yet inside a Frame.
    destinationField = new DirectoryInputComponent(productInstallLocation,getParentFrame(getContentPane()),fileService);
    contentPane.add(destinationField, ColumnConstraints.createHorizontalFill());
}
/**
 * This method is called to create the user interface from the UI factory.
 * @param event The wizard bean event.
 */
protected void createUI(WizardBeanEvent event) {
	super.createUI(event);

	this.ui = event.getUserInterface();

    // Relies on initialize having created destinationField first.
    destinationField.createComponentUI();
}
/**
 * The product tree is updated only after validation passes. Without a field, exit is allowed and
 * nothing is written.
 */
public boolean queryExit(WizardBeanEvent event) {
	boolean exit = true;

	if (destinationField != null) {
		exit = validateDestination(event);
		if (exit) {
			updateProductTree(destinationField.getDirectoryName());
		}
	}

	return exit;
}
public void actionPerformed(ActionEvent ae)
{
}
/**
 * Checks that a destination directory was entered and that it is writable.
 */
private boolean validateDestination(WizardBeanEvent event) {
    if (destinationField == null) {
		throw new Error();
	}

	// if a directory is not specified, pop up a dialog and ask the user to provide one.
    String specifyMessage;
    String directory = destinationField.getDirectoryName();

	// A blank or whitespace-only entry counts as no directory. The user is told and stays on the
	// panel.
	if (directory.trim().length() <= 0 || directory.equals("")) {
		specifyMessage = LocalizedStringResolver.resolve("com.installshield.product.i18n.ProductResources", "OSDestinationPanel.specifyDirectory");
		
		// Console mode prints the message; otherwise the wizard UI is assumed to be AWT and a
		// modal dialog is shown.
		if (isConsoleInteraction()) {
			TTYDisplay tty = new TTYDisplay();
			TTYDisplay.initialize();
			TTYDisplay.showNewline();
			TTYDisplay.showText(specifyMessage);
		}
		else {
			AWTWizardUI awtIUserInterface = (AWTWizardUI)getWizard().getUI();
			Frame frameIUserInterface = awtIUserInterface.getFrame();
			
			MessageDialog noDestinationDlg = new MessageDialog(frameIUserInterface,
															   specifyMessage,
															   resolveString(getDisplayName()), 
															   new String[] { "Ok" });
			noDestinationDlg.setVisible(true);
		}

		return false;
	}
	else {
		//
		// Check if the destination is writable. If not, tell the user.
		// 
		try {

			// Writability is probed by really creating the missing directories and then removing
			// them again (see createDirs).
			if (!isDirectoryWritable(directory, this.fileService)) {
				String notWriteable = LocalizedStringResolver.resolve("com.installshield.product.i18n.ProductResources",
																	 "notWritable", 
																	 new String[] {directory});
				String ok = "$L(com.installshield.wizard.i18n.WizardResources, ok)";
				Object [] responses = {resolveString(ok)};
				try {
					getWizard().getServices().getUserInput(LocalizedStringResolver.resolve("com.installshield.product.i18n.ProductResources", "OSDestinationPanel.createTheDirectory"),
														   notWriteable, 
														   responses, 
														   resolveString(ok) );
				} catch (ServiceException se) {
					logEvent(this, "err", se);
				}
				// After the notice, the panel refuses to exit so the user can pick another
				// directory.
				return false;
			}
			else {
				//
				// Remember the accepted destination
				//
				if (directory.equals(destinationToCreate)) {
					return true;
				}
				else {
					destinationToCreate = directory;
					return true;
				}
			}
		}
		catch (Exception e) {
			logEvent(this, "err", e);
		}
    }

	// Reached only when the writability check threw. The exception is logged and exit is refused.
	return false;
}
private void updateProductTree(String absoluteInstallLocation) {
	try {
		// tag the product tree with the location the user has selected
		ProductService productService = (ProductService) getService("productService");

		// name, vendor and vendorWebsite are read before installLocation is written. Each non-null
		// one is then written back with the same value.
		String name = (String) productService.getProductBeanProperty(this.productURL, 
																	 this.theBeanIdToSet, 
																	 "name");
		String vendor = (String) productService.getProductBeanProperty(this.productURL, 
																	   this.theBeanIdToSet, 
																	   "vendor");
		String vendorWebsite = (String) productService.getProductBeanProperty(this.productURL, 
																	   this.theBeanIdToSet, 
																	   "vendorWebsite");

		productService.setProductBeanProperty(this.productURL, 
											  this.theBeanIdToSet, 
											  "installLocation", 
											  resolveString(absoluteInstallLocation));
		if (name != null) productService.setProductBeanProperty(this.productURL, 
											  					this.theBeanIdToSet, 
											  					"name", 
											  					name);
		if (vendor != null) productService.setProductBeanProperty(this.productURL, 
											  this.theBeanIdToSet, 
											  "vendor", 
											  vendor);
		if (vendorWebsite != null) productService.setProductBeanProperty(this.productURL, 
											  this.theBeanIdToSet, 
											  "vendorWebsite", 
											  vendorWebsite);
	}
	catch (ServiceException se) {
		logEvent(this,"err",se);
	}
}
/**
 * Walks up the parent chain and returns the first Frame, or null when none is found.
 */
public Frame getParentFrame(Component comp) { 
	if (comp == null) {
		return null; 
	}

	Container cont = comp.getParent(); 
	
	if (cont == null) {
		return null; 
	}

	if (cont instanceof Frame) {
		return (Frame)cont; 
	} 
	else { 
		return getParentFrame(cont); 
	} 
}
/**
 * Execute this action: creates the missing install directory if the stored
 * create-directory response is yes.
 * @param event The wizard bean event.
 */
@Override
public void execute(WizardBeanEvent event) {

	try {
		// get the path to the destination directory specified by the user
		ProductService productService = (ProductService) getService("productService");

		String tempInstallLocation = (String) productService.getProductBeanProperty(this.productURL, 
																					this.theBeanIdToSet, 
																					"absoluteInstallLocation");
		String productInstallLocation = "";

		fileService = (FileService)getService("fileService");

		if(tempInstallLocation != null) {
			productInstallLocation = resolveString(tempInstallLocation);
		}

		boolean destinationExists = false;

		// The directory is created only if it is missing and the wizard value CREATE_DIR equals
		// "yes". An absent value means no creation.
		if(productInstallLocation.trim().length() > 0 && !productInstallLocation.equals(""))
		{
			destinationExists = fileService.fileExists( productInstallLocation );
			if(!destinationExists)
			{
				// create the directory only if the stored response says so
				if(getWizard().getServices().getValue(CREATE_DIR) != null)
					if(((String)getWizard().getServices().getValue(CREATE_DIR)).equals(YES_RESPONSE))
						fileService.createDirectory( productInstallLocation );
			}
		}
	}
	catch(ServiceException se)
	{
		logEvent(this,"err",se);
	}
}
public void build(WizardBuilderSupport builderSupport) {
	// Both services must be registered at build time for getService to find them when the panel
	// runs.
	builderSupport.putRequiredService("productService");
	builderSupport.putRequiredService("fileService");
}
/**
 * Determines if a specified directory is writable.
 *
 * @param  fs                       the file system service
 * @return                          true if the specified directory is writable
 */
private boolean isDirectoryWritable(String filename, FileService fs) {
    try {
		createDirs(filename, fs);
		return true;
    } catch (Exception e) {
		logEvent(this, "wrn", e);
		return false;
    }
}
/**
 * Creates the missing directories up to dir to test that they can be created,
 * then deletes the created ones again.
 *
 * @param  fs                       the file system service
 */
private void createDirs(String dir, FileService fs) throws IOException, ServiceException {
    // Missing directories are pushed deepest first, up to the nearest existing ancestor. Example:
    // for /a/b/c with only /a present, the stack holds /a/b/c and then /a/b. Popping creates /a/b
    // before /a/b/c.
    Stack st = new Stack();
    String parent = dir;
    
    // push all the missing parent directories
    while (parent != null && !fs.fileExists(parent)) {
		st.push(parent);
		parent = fs.getParent(parent);
    }
    
    /* if st is empty then dir must exist */
    if (st.isEmpty()) {
		// With an empty stack, dir either exists or is null. A null dir is accepted without any
		// check.
		if (dir == null) {
			return;
		}
		
		if (!fs.isDirectoryWritable(dir)) {
			throw new IOException("Directory exists and its read-only");
		}
		
		return;
    }
    
    Vector created = new Vector();
    try {
		while (!st.isEmpty()) {
			String tmp = (String)st.pop();
			// Existence is checked again because a directory may have appeared since it was pushed.
			if (!fs.fileExists(tmp)) {
				fs.createDirectory(tmp);
				created.addElement(tmp);
			}
			else {
				// check if writable directory exists
				if (!fs.isDirectoryWritable(tmp)) {
					throw new IOException("Directory is read-only");
				}
			}
		}
    }
    finally {
		// Deletes in reverse creation order so that children go before parents; in the example, /a/b/c
		// is deleted before /a/b, also when a level fails. Directories that already existed are never deleted.
		for (int i = created.size()-1; i >= 0; i--) {
			if (fs.fileExists((String)created.elementAt(i))) {
				fs.deleteDirectory((String)created.elementAt(i));
			}
		}
    }
}
private String mapResponse (String subResponse) {
	// Any response other than the localized YES maps to "no".
	String mappedResponse = NO_RESPONSE;

	if (subResponse.equals(resolveString(YES))) {
		mappedResponse = YES_RESPONSE;
	}
	else if (subResponse.equals(resolveString(NO))) {
		mappedResponse = NO_RESPONSE;
	}

	return (mappedResponse);
}
public String getBeanIdToSet() { return theBeanIdToSet; }
public void setBeanIdToSet(String x) { this.theBeanIdToSet = x; }

}
