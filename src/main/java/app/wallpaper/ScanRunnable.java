package app.wallpaper;

import java.io.File;

/**
 * Background form of handleFiles for non-forced scans. Exceptions are logged at debug and not
 * rethrown.
 */
class ScanRunnable implements Runnable
{
  final AbstractAssistant assistant;
  final File[] files;
  
  ScanRunnable(AbstractAssistant why, File[] file)
  {
    this.assistant = why;
    this.files = file;
  }
  
  @Override
  public void run()
  {
    try {
      this.assistant.handleFiles(this.files);
    }
    catch (Exception e)
    {
      AbstractAssistant.logger.debug("AbstractAssistant start", e);
    }
  }
}
