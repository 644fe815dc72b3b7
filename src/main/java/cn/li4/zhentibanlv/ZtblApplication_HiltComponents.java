/*
 * Declares the Dagger component tree Hilt uses for this app. A singleton root has two children: a
 * service component and an activity-retained component. The retained component owns activity and
 * ViewModel children, and the activity component owns fragment and view children, with a
 * view-with-fragment child below the fragment. Each nested builder module names one child as a
 * subcomponent and binds that child's Builder to the matching Hilt builder interface, which is how
 * a parent hands out builders for its children. The entry-point interfaces each component
 * implements are how Hilt's managers reach those builders and injectors, so components are built
 * top down from the root.
 */
package cn.li4.zhentibanlv;

import cn.li4.zhentibanlv.activity.MainActivity_GeneratedInjector;
import cn.li4.ztbl.base.ApiModule;
import cn.li4.ztbl.ui.beginner.BeginnerAct_GeneratedInjector;
import cn.li4.ztbl.ui.beginner.ZiXunInfoAct_GeneratedInjector;
import cn.li4.ztbl.ui.beginner.ZiXunVm_HiltModules;
import cn.li4.ztbl.ui.download_paper.PaperDownloadVm_HiltModules;
import cn.li4.ztbl.ui.download_paper.act.PaperDownloadHomeAct_GeneratedInjector;
import cn.li4.ztbl.ui.download_paper.act.PaperDownloadInfoAct_GeneratedInjector;
import cn.li4.ztbl.ui.download_paper.act.PaperSearchAct_GeneratedInjector;
import cn.li4.ztbl.ui.evaluation.BookEvaluateAct_GeneratedInjector;
import cn.li4.ztbl.ui.evaluation.BookInfoAct_GeneratedInjector;
import cn.li4.ztbl.ui.evaluation.BookListAct_GeneratedInjector;
import cn.li4.ztbl.ui.evaluation.BookVm_HiltModules;
import cn.li4.ztbl.ui.evaluation.frag.BookInfoFrag_GeneratedInjector;
import cn.li4.ztbl.ui.evaluation.frag.BookPlFrag_GeneratedInjector;
import cn.li4.ztbl.ui.pdfview.PdfViewAct_GeneratedInjector;
import cn.li4.ztbl.ui.tab_home.HomeFrag_GeneratedInjector;
import cn.li4.ztbl.ui.tab_home.HomeVm_HiltModules;
import cn.li4.ztbl.ui.tab_nb.NbFrag_GeneratedInjector;
import cn.li4.ztbl.ui.tab_nb.NbVm_HiltModules;

import dagger.Binds;
import dagger.Component;
import dagger.Module;
import dagger.Subcomponent;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.android.components.ServiceComponent;
import dagger.hilt.android.components.ViewComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.components.ViewWithFragmentComponent;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.flags.HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.builders.ViewComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_DefaultViewModelFactories_ActivityModule;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ViewModelModule;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_LifecycleModule;
import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.android.internal.managers.ViewComponentManager;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.HiltWrapper_ActivityModule;
import dagger.hilt.components.SingletonComponent;
import dagger.hilt.internal.GeneratedComponent;

import javax.inject.Singleton;

/**
 * Serves only as a namespace for the nested component and module types; the private constructor
 * keeps it from being instantiated.
 */
public final class ZtblApplication_HiltComponents {
  private ZtblApplication_HiltComponents() {
  }

  /**
   * Registers ServiceC as a child of the component that installs this module, here SingletonC, so
   * services get their own component built from the singleton one.
   */
  @Module(
      subcomponents = ZtblApplication_HiltComponents.ServiceC.class
  )
  interface ServiceCBuilderModule {
    /**
     * Lets the service builder entry point on SingletonC return ServiceC's builder as the Hilt
     * builder type, so callers never need the concrete class.
     */
    @Binds
    ServiceComponentBuilder bind(ServiceC.Builder builder);
  }

  /**
   * Makes ActivityRetainedC a child of SingletonC; ActivityRetainedC is the parent of both
   * ActivityC and ViewModelC.
   */
  @Module(
      subcomponents = ZtblApplication_HiltComponents.ActivityRetainedC.class
  )
  interface ActivityRetainedCBuilderModule {
    /**
     * Exposes ActivityRetainedC.Builder as ActivityRetainedComponentBuilder, the type that the
     * retained-component builder entry point on SingletonC hands back.
     */
    @Binds
    ActivityRetainedComponentBuilder bind(ActivityRetainedC.Builder builder);
  }

  /**
   * Installed in ActivityRetainedC, so each activity component is created from, and can see, the
   * retained component above it.
   */
  @Module(
      subcomponents = ZtblApplication_HiltComponents.ActivityC.class
  )
  interface ActivityCBuilderModule {
    @Binds
    ActivityComponentBuilder bind(ActivityC.Builder builder);
  }

  /**
   * Also installed in ActivityRetainedC, which makes ViewModel components siblings of ActivityC:
   * ViewModels can use retained-scope bindings but not activity-scope ones.
   */
  @Module(
      subcomponents = ZtblApplication_HiltComponents.ViewModelC.class
  )
  interface ViewModelCBuilderModule {
    @Binds
    ViewModelComponentBuilder bind(ViewModelC.Builder builder);
  }

  /**
   * Installed in ActivityC, making plain view components children of the activity component.
   */
  @Module(
      subcomponents = ZtblApplication_HiltComponents.ViewC.class
  )
  interface ViewCBuilderModule {
    @Binds
    ViewComponentBuilder bind(ViewC.Builder builder);
  }

  /**
   * Installed in ActivityC, so each fragment component is built from its host activity's
   * component.
   */
  @Module(
      subcomponents = ZtblApplication_HiltComponents.FragmentC.class
  )
  interface FragmentCBuilderModule {
    @Binds
    FragmentComponentBuilder bind(FragmentC.Builder builder);
  }

  /**
   * Installed in FragmentC, so views created with a fragment get a component that also sees
   * fragment bindings.
   */
  @Module(
      subcomponents = ZtblApplication_HiltComponents.ViewWithFragmentC.class
  )
  interface ViewWithFragmentCBuilderModule {
    @Binds
    ViewWithFragmentComponentBuilder bind(ViewWithFragmentC.Builder builder);
  }

  @Component(
      modules = {
          ApiModule.class,
          ApplicationContextModule.class,
          HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule.class,
          ActivityRetainedCBuilderModule.class,
          ServiceCBuilderModule.class
      }
  )
  @Singleton
  public abstract static class SingletonC implements ZtblApplication_GeneratedInjector,
      FragmentGetContextFix.FragmentGetContextFixEntryPoint,
      HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint,
      ServiceComponentManager.ServiceComponentBuilderEntryPoint,
      SingletonComponent,
      GeneratedComponent {
  }

  /**
   * Has no modules of its own, so a service sees only bindings inherited from SingletonC.
   */
  @Subcomponent
  public abstract static class ServiceC implements ServiceComponent, GeneratedComponent {
    /**
     * This is the Builder that ServiceCBuilderModule binds; every child component below repeats
     * the same pattern.
     */
    @Subcomponent.Builder
    interface Builder extends ServiceComponentBuilder {
    }
  }

  /**
   * Retained scope for each activity. It holds the lifecycle module and the key modules of the
   * five ViewModel holders, whose binds modules sit in ViewModelC instead. It also declares
   * ActivityC and ViewModelC as its children. Its entry points give Hilt the activity builder and
   * the retained lifecycle.
   */
  @Subcomponent(
      modules = {
          BookVm_HiltModules.KeyModule.class,
          HiltWrapper_ActivityRetainedComponentManager_LifecycleModule.class,
          HomeVm_HiltModules.KeyModule.class,
          NbVm_HiltModules.KeyModule.class,
          PaperDownloadVm_HiltModules.KeyModule.class,
          ZiXunVm_HiltModules.KeyModule.class,
          ActivityCBuilderModule.class,
          ViewModelCBuilderModule.class
      }
  )
  public abstract static class ActivityRetainedC implements ActivityRetainedComponent,
      ActivityComponentManager.ActivityComponentBuilderEntryPoint,
      HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint,
      GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ActivityRetainedComponentBuilder {
    }
  }

  /**
   * Component created for a Hilt ViewModel. The binds modules of the five ViewModel holders and
   * the factory module live here. ViewModelFactoriesEntryPoint is how the Hilt factory reads the
   * resulting bindings when it creates a ViewModel.
   */
  @Subcomponent(
      modules = {
          BookVm_HiltModules.BindsModule.class,
          HiltWrapper_HiltViewModelFactory_ViewModelModule.class,
          HomeVm_HiltModules.BindsModule.class,
          NbVm_HiltModules.BindsModule.class,
          PaperDownloadVm_HiltModules.BindsModule.class,
          ZiXunVm_HiltModules.BindsModule.class
      }
  )
  public abstract static class ViewModelC implements ViewModelComponent,
      HiltViewModelFactory.ViewModelFactoriesEntryPoint,
      GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ViewModelComponentBuilder {
    }
  }

  /**
   * Activity scope. Each injector interface lets one listed activity have its fields injected by
   * this component, so an activity missing from the list cannot be injected. The component also
   * exposes default ViewModel factories and the builders for its fragment and view children.
   */
  @Subcomponent(
      modules = {
          HiltWrapper_ActivityModule.class,
          HiltWrapper_DefaultViewModelFactories_ActivityModule.class,
          FragmentCBuilderModule.class,
          ViewCBuilderModule.class
      }
  )
  public abstract static class ActivityC implements MainActivity_GeneratedInjector,
      BeginnerAct_GeneratedInjector,
      ZiXunInfoAct_GeneratedInjector,
      PaperDownloadHomeAct_GeneratedInjector,
      PaperDownloadInfoAct_GeneratedInjector,
      PaperSearchAct_GeneratedInjector,
      BookEvaluateAct_GeneratedInjector,
      BookInfoAct_GeneratedInjector,
      BookListAct_GeneratedInjector,
      PdfViewAct_GeneratedInjector,
      ActivityComponent,
      DefaultViewModelFactories.ActivityEntryPoint,
      HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint,
      FragmentComponentManager.FragmentComponentBuilderEntryPoint,
      ViewComponentManager.ViewComponentBuilderEntryPoint,
      GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ActivityComponentBuilder {
    }
  }

  /**
   * Fragment scope for the four listed fragments; it gives them default ViewModel factories and
   * the builder for views created with a fragment.
   */
  @Subcomponent(
      modules = ViewWithFragmentCBuilderModule.class
  )
  public abstract static class FragmentC implements BookInfoFrag_GeneratedInjector,
      BookPlFrag_GeneratedInjector,
      HomeFrag_GeneratedInjector,
      NbFrag_GeneratedInjector,
      FragmentComponent,
      DefaultViewModelFactories.FragmentEntryPoint,
      ViewComponentManager.ViewWithFragmentComponentBuilderEntryPoint,
      GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends FragmentComponentBuilder {
    }
  }

  /**
   * View component with no modules, a child of ActivityC, so it inherits only activity and wider
   * bindings.
   */
  @Subcomponent
  public abstract static class ViewC implements ViewComponent, GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ViewComponentBuilder {
    }
  }

  /**
   * Child of FragmentC with no modules, so these views see fragment, activity and wider bindings.
   */
  @Subcomponent
  public abstract static class ViewWithFragmentC implements ViewWithFragmentComponent,
      GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ViewWithFragmentComponentBuilder {
    }
  }
}
