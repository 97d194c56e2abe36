/*
 * Runs extractAndApply on a worker thread and falls back to startScan with the same context and
 * force flag when extraction fails; any exception is only logged at debug level.
 */
package app.wallpaper;

import android.content.Context;

class ApplyRunnable implements Runnable
{
  final AbstractAssistant assistant;
  final Context context;
  final boolean force;
  
  ApplyRunnable(AbstractAssistant assistant, Context context, boolean force)
  {
    this.assistant = assistant;
    this.context = context;
    this.force = force;
  }
  
  @Override
  public void run()
  {
    try {
      boolean result = this.assistant.extractAndApply();
      if (!result) {
        this.assistant.startScan(this.context, this.force);
      }
    }
    catch (Exception e)
    {
      AbstractAssistant.logger.debug("AbstractAssistant start", e);
    }
  }
}
