/*
 * Checks that the code generator's annotations are kept at runtime and can be read by reflection.
 * A nested interface carries the class-level and parameter-level annotations. The test reads the
 * values it set on them and also the defaults of the members it left out.
 */
package com.quavinor.ss.lib.tools.code_gen;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.quavinor.ss.lib.tools.code_gen.controllers.ControllerParamToMap;
import com.quavinor.ss.lib.tools.code_gen.controllers.ControllerStub;
import com.quavinor.ss.lib.tools.code_gen.sql.SqlParam;
import com.quavinor.ss.lib.tools.code_gen.sql.SqlRespositoryConfig;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;

import org.junit.jupiter.api.Test;
import org.springframework.stereotype.Component;

class RuntimeAnnotationsTest {

    @ControllerStub(name = "userController", clazz = "UserController")
    @SqlRespositoryConfig(dbField = "mainDb")
    interface UserApi {
        void find(@ControllerParamToMap(keys = {"id", "name"}) Object query, @SqlParam(value = "uid", name = "user") String id);
    }

    @Test
    void generatorAnnotationsAreReadByReflection() throws NoSuchMethodException {
        ControllerStub stub = UserApi.class.getAnnotation(ControllerStub.class);
        assertEquals("userController", stub.name());
        // implClass and needBuild aren't set on UserApi, so these two asserts check the
        // annotation's default values.
        assertEquals("{className}Impl", stub.implClass());
        assertTrue(stub.needBuild());
        SqlRespositoryConfig config = UserApi.class.getAnnotation(SqlRespositoryConfig.class);
        assertEquals("mainDb", config.dbField());
        // This checks that the SqlRespositoryConfig annotation type is itself annotated with
        // Spring's Component.
        assertTrue(SqlRespositoryConfig.class.isAnnotationPresent(Component.class));

        Method find = UserApi.class.getMethod("find", Object.class, String.class);
        // params[i] holds the i-th parameter's annotations in declaration order; each parameter
        // here has exactly one annotation, so index 0 picks it.
        Annotation[][] params = find.getParameterAnnotations();
        assertArrayEquals(new String[]{"id", "name"}, ((ControllerParamToMap) params[0][0]).keys());
        SqlParam sqlParam = (SqlParam) params[1][0];
        assertEquals("uid", sqlParam.value());
        assertEquals("user", sqlParam.name());
    }
}
