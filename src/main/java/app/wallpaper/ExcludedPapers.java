/*
 * Holds a single static list of paper ids, starting empty, that the apply paths skip.
 */
package app.wallpaper;

import java.util.ArrayList;
import java.util.List;

public class ExcludedPapers
{
  private static List excludedPapers = new ArrayList();
  
  public ExcludedPapers() {}
  
  public static List getExcludedPapers() {
    return excludedPapers;
  }
}
