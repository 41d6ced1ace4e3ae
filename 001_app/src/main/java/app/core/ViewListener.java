package app.core;

import java.awt.Component;

/**
 * Receives notifications about components and their items.
 */
public interface ViewListener 
{
  public void attach(Component c);
  public void detach(Component c);
  public void select(Component c, CachedItem item);
  public void deselect(Component c, CachedItem item);
}
