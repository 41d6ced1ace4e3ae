package galsazo;

/**
 * Tag type for the package-private PanelEventHandler constructor
 */
interface Marker { }
