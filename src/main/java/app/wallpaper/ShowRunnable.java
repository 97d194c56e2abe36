/*
 * Handed to the display provider by FlashManager; it passes the flash id to the flash content
 * handler and then clears the manager's fields.
 */
package app.wallpaper;

class ShowRunnable implements Runnable {
  final FlashManager owner;
  
  ShowRunnable(FlashManager owner) {
    this.owner = owner;
  }
  
  @Override
  public void run()
  {
    this.owner.logger.debug("showRunnable flashShowId={}", this.owner.flashShowId);
    ModuleSwitch.getRequestCallFactory().getContentHandler(ContentType.flash_content).handle(this.owner.flashShowId);
    
    this.owner.dispose();
  }
}
