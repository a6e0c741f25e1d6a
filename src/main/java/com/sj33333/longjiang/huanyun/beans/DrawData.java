package com.sj33333.longjiang.huanyun.beans;

/**
 * 抽奖数据，由 LuckydrawData 持有
 */
public class DrawData {
}
