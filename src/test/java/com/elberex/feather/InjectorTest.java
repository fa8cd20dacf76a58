/*
 * Tests the Assembly injector. Anonymous DependencyContainer subclasses supply values through
 * @Provides methods, keyed by type plus an optional qualifier such as @CompanyId. getInstance
 * builds the requested classes from @Inject constructors or from those methods. The tests expect
 * @Singleton types to be shared and other types to be built per request. They also expect
 * qualifiers to keep providers of the same type apart, a key provided twice to keep the first
 * container's value, and a @Singleton provider method to run once with its parameters injected.
 */
package com.elberex.feather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import com.elberex.core.di.annotations.CompanyId;
import com.elberex.core.di.annotations.IsTablet;
import com.elberex.screens.assembly.Assembly;
import com.elberex.screens.assembly.DependencyContainer;

import org.junit.Test;

import javax.inject.Inject;
import javax.inject.Singleton;

public class InjectorTest {

    @Singleton
    public static class Store {
        @Inject
        public Store() {
        }
    }

    public static class Screen {
        final Store store;
        final int companyId;
        final boolean tablet;

        @Inject
        public Screen(Store store, @CompanyId int companyId, @IsTablet boolean tablet) {
            this.store = store;
            this.companyId = companyId;
            this.tablet = tablet;
        }
    }

    public static class Counter {
    }

    public static class Service {
        final Counter counter;

        Service(Counter counter) {
            this.counter = counter;
        }
    }

    @Test
    public void singletonsAreSharedAndOtherClassesAreBuiltAnew() {
        Assembly assembly = new Assembly();
        assembly.addDependencyContainer(new DependencyContainer() {
            @Provides
            @CompanyId
            public int companyId() {
                return 17;
            }

            @Provides
            @IsTablet
            public boolean tablet() {
                return true;
            }
        });

        Screen first = assembly.getInstance(Screen.class);
        Screen second = assembly.getInstance(Screen.class);

        assertNotSame(first, second);
        assertSame(first.store, second.store);
        assertSame(first.store, assembly.getInstance(Store.class));
    }

    @Test
    public void qualifiersKeepProvidersOfTheSameTypeApart() {
        Assembly assembly = new Assembly();
        assembly.addDependencyContainer(new DependencyContainer() {
            @Provides
            @CompanyId
            public int companyId() {
                return 17;
            }

            // An unqualified int beside the @CompanyId one. Screen must still get 17, and a plain
            // int request gets 5, boxed, hence Integer.valueOf.
            @Provides
            public int plainInt() {
                return 5;
            }

            @Provides
            @IsTablet
            public boolean tablet() {
                return true;
            }
        });

        Screen screen = assembly.getInstance(Screen.class);

        assertEquals(17, screen.companyId);
        assertEquals(true, screen.tablet);
        assertEquals(Integer.valueOf(5), assembly.getInstance(int.class));
    }

    @Test
    public void theFirstContainerKeepsAKeyProvidedTwice() {
        Assembly assembly = new Assembly();
        assembly.addDependencyContainer(new DependencyContainer() {
            @Provides
            @CompanyId
            public int appCompanyId() {
                return 17;
            }

            @Provides
            @IsTablet
            public boolean tablet() {
                return false;
            }
        });
        // A second container that provides @CompanyId again. The check below expects 17 from the
        // first container, not 1 from this one.
        assembly.addDependencyContainer(new DependencyContainer() {
            @Provides
            @CompanyId
            public int moduleCompanyId() {
                return 1;
            }
        });

        assertEquals(17, assembly.getInstance(Screen.class).companyId);
    }

    @Test
    public void singletonProviderMethodsGiveOneInstanceBuiltFromTheirParameters() {
        Assembly assembly = new Assembly();
        assembly.addDependencyContainer(new DependencyContainer() {
            @Provides
            @Singleton
            public Service service(Counter counter) {
                return new Service(counter);
            }
        });

        Service service = assembly.getInstance(Service.class);

        assertSame(service, assembly.getInstance(Service.class));
        // Counter is unscoped, so the one passed into the singleton Service when it was built
        // differs from one requested later.
        assertNotSame(service.counter, assembly.getInstance(Counter.class));
    }
}
