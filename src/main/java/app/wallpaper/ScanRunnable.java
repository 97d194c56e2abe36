/*
 * Runs handleFiles on a scanned file list on a worker thread; any exception is only logged at
 * debug level through the assistant's shared logger.
 */
package app.wallpaper;

import java.io.File;

class ScanRunnable implements Runnable
{
  final AbstractAssistant assistant;
  final File[] files;
  
  ScanRunnable(AbstractAssistant assistant, File[] files)
  {
    this.assistant = assistant;
    this.files = files;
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
