/* Stand-in for the installer wizard host: what the build phase runs. */
package com.installshield.wizard;

public interface WizardBuilder {

    void build(WizardBuilderSupport builderSupport);
}
