package cn.li4.zhentibanlv;

/**
 * Interface whose single method receives a ZtblApplication instance to inject into.
 */
public interface ZtblApplication_GeneratedInjector {
  void injectZtblApplication(ZtblApplication ztblApplication);
}
