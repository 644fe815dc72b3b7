package cn.li4.zhentibanlv.bean
