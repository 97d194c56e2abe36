/*
 * Tags passed as the first argument of logger.error calls; the six marked deprecated remain usable
 * constants.
 */
package app.wallpaper;

public enum LogTag
{
  nibaogang, 
  caoyundeng, 
  xuliang, zhangbo, bruce, caolusi, beibei, baien, liujianghui, liubo, liuxinyao, xushenglai, tuganglei, songwenjun, niyongliang, yangjun, zhangyiming, liubiao, mafengyang, yanlei, yangjing, gaowei, zhengdehai, 
  


  @Deprecated
  yaoyao, @Deprecated lixin, @Deprecated sunqiang, @Deprecated tianhao, @Deprecated liuliandong, @Deprecated lishanshan;
  


  private LogTag() {}
}
