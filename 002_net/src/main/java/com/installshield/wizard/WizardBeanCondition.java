package com.installshield.wizard;

import com.installshield.archive.BuildFilterable;
import com.installshield.qjml.PropertyAccessible;
import com.installshield.util.Condition;

import java.io.IOException;
import java.util.Dictionary;
import java.util.Hashtable;

/**
 * A base class for wizard bean conditions. The 'evaluate' property determines
 * whether the condition has to be met (MUST_BE_MET) or must not be met
 * (MUST_NOT_BE_MET).
 */
public abstract class WizardBeanCondition implements Condition, WizardBuilder, PropertyAccessible, BuildFilterable  {

    /**
     * The corresponding value of the 'evaluate' property.
     */
    public static final int MUST_BE_MET = 1;

    /**
     * The corresponding value of the 'evaluate' property.
     */
    public static final int MUST_NOT_BE_MET = 2;

	/**
	 * Any value other than MUST_BE_MET inverts the result in isMet, not only MUST_NOT_BE_MET;
	 * setEvaluate does not check its argument.
	 */
	private int evaluate = MUST_BE_MET;
    private boolean immutable = false;
    /**
     * Cached raw result of evaluateTrueCondition. It is read only while the condition is immutable
     * and evaluated is true.
     */
    private boolean evaluationResult = false;
    private boolean evaluated = false;
    private WizardBean bean = null;

    /**
     * Builds the dependencies for this object.
     *
     * @param builderSupport Provides the implementation for the <code>putClass()</code> method.
     */
    public void build(WizardBuilderSupport builderSupport) {
        try {
            builderSupport.putClass(getClass().getName());
        }
        catch (IOException ioe) {
            // A failure to register the class is logged and the build continues; nothing is thrown
            // to the caller.
            logEvent(this, "err", ioe);
        }
    }

    /**
     * Returns a table describing the categories of properties present in the bean.
     *
     * @return                          A dictionary of the categories present in the bean.
     */
    public Dictionary buildCategories() {
        return new Hashtable();
    }

    /**
     * Display name--subclasses can override this to provide a default name for property sheets.
     *
     * @return                      A non-null string representing the name of this object.
     */
    public abstract String defaultName();

    /**
     * Describe the function of this condition.
     *
     * @return the description in a default locale.
     */
    public abstract String describe();

    /**
     * A subclass implements this method in order to provide the condition behavior,
     * before any inversion by the 'evaluate' property.
     */
    protected abstract boolean evaluateTrueCondition();

    /**
     * Returns the value of the 'evaluate' property.
     *
     * @return  one of the constants MUST_BE_MET or MUST_NOT_BE_MET.
     */
    public int getEvaluate() {
		return evaluate;
	}

    /**
     * Returns the owning WizardBean for this condition.
     *
     * @return the owning WizardBean instance for this condition, which
     * may equal null.
     */
    public WizardBean getWizardBean() {
        return bean;
    }

    /**
     * Retrieves whether the condition has been evaluated. Immutable conditions
     * are only evaluated once.  This method returns false for non-immutable conditions.
     *
     * @return  true if this immutable instance has been evaluated.
     */
    public boolean isEvaluated() {
        // Non-immutable conditions always report false here, even after isMet has run, because
        // their result is never cached.
        return isImmutable() ? evaluated : false;
    }

    /**
     * Returns true if the registered wizard log exists and if the event
     * category is enabled.
     *
     * @param category
     *                              the event category to check
     */
    protected boolean isEventLogged(String category) {
        if (bean != null && bean.getWizard() != null){
            return bean.getWizard().getWizardLog().isEventLogged(category);
        }
        else {
            return false;
        }
    }

    /**
     * Retrieves whether this condition is immutable. Default is false.
     * An immutable condition's truth value does not change after the condition
     * is first evaluated.
     *
     * @return  true if the condition is immutable.
     */
    public boolean isImmutable() {
        return immutable;
    }

    /**
     * Retrieves whether the condition is met. The result is inverted when
     * the 'evaluate' property is not MUST_BE_MET.
     *
     * @return the boolean evaluation of the condition.
     */
    public boolean isMet() {
        boolean thisEvaluation = false;
        // An immutable condition calls evaluateTrueCondition at most once. Later calls reuse the
        // cached raw result. Turning immutability off and on again does not reset evaluated, so
        // the old result is reused.
        if (isImmutable()) {
            if (!isEvaluated()) {
                evaluationResult = evaluateTrueCondition();
                evaluated = true;
            }
            thisEvaluation = evaluationResult;
        }
        else {
            thisEvaluation = evaluateTrueCondition();
        }
        // Inversion happens after caching, so changing 'evaluate' still affects an already cached
        // immutable result.
        return evaluate == MUST_BE_MET ? thisEvaluation : !thisEvaluation;
    }

    /**
     * Logs a source, category, and detail.
     *
     * @param source   the object where the event occurred.
     * @param category the event category, typically a predefined constant
     * defined by the Log class
     * @param detail   the object representing the event's details.
     */
    public void logEvent(Object source, String category, Object detail) {
        // The wizard log is used only when both an owning bean and its wizard are present.
        if (bean != null && bean.getWizard() != null){
            bean.getWizard().getWizardLog().logEvent(source, category, detail);
        }
        else {
            // Without a wizard, "err" and "wrn" go to standard error and every other category goes
            // to standard output. A null category throws NullPointerException here.
            if (category.equals("err") ||
                category.equals("wrn")){

                System.err.println(source + ": " + detail);

                if (detail instanceof Throwable){
                  ((Throwable)detail).printStackTrace();
                }
            }
            else {
                System.out.println(source + ": " + detail);
            }
        }
    }

    /**
     * Sets the evaluate property.
     *
     * @param newEvaluate must equal MUST_BE_MET or MUST_NOT_BE_MET.
     */
    public void setEvaluate(int newEvaluate) {
		evaluate = newEvaluate;
	}

    /**
     * Sets the immutability of the condition. An immutable condition is only
     * evaluated one time.
     *
     * @param immutable indicates if this condition is immutable.
     */
    public void setImmutable(boolean immutable) {
        this.immutable = immutable;
    }

    /**
     * Sets the owning WizardBean for this condition.
     *
     * @param bean the WizardBean for this condition, which can equal null.
     */
    public void setWizardBean(WizardBean bean) {
        this.bean = bean;
    }

}
