/*
 * Returns a DefaultAssistant when the theme feature is present and an AlternateAssistant
 * otherwise.
 */
package app.wallpaper;

public class AssistantFactory
{
  public static AssistantApi createAssistant(boolean hasThemeFeature)
  {
    return hasThemeFeature ? new DefaultAssistant() : new AlternateAssistant();
  }
}
