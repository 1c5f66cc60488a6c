/*
 * Calls a method that takes one DataFetchingEnvironment, named by a "target#method" string, either
 * on a Spring bean found by name or on a new instance of a class loaded by its fully qualified
 * name. Both paths parse the string with splitInvokerService, locate the method with
 * ReflectionUtils and pass the environment as the sole argument.
 */
package com.spring.boxes.dollar.support.graphql;

import graphql.schema.DataFetchingEnvironment;

import java.lang.reflect.Method;
import java.util.Objects;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.context.ApplicationContext;
import org.springframework.util.Assert;
import org.springframework.util.ReflectionUtils;

public class GraphqlInvoker {

  public static String[] splitInvokerService(String service) {
    Assert.isTrue(StringUtils.isNotBlank(service), "目标方法为空");
    // Runs of '#' count as one separator and empty ends are dropped, so "a##b" gives two parts but
    // "a#b#c" gives three and fails the next check.
    String[] arr = StringUtils.split(service, "#");
    Assert.isTrue(ArrayUtils.getLength(arr) == 2, "方法格式配置错误");
    return arr;
  }

  public static Object invokeWithSpringContext(ApplicationContext applicationContext, String serviceInvoker,
                                               DataFetchingEnvironment environment) {
    String[] invoker = splitInvokerService(serviceInvoker);
    return invokeWithSpringContext(applicationContext, invoker[0], invoker[1], environment);
  }

  public static Object invokeWithSpringContext(ApplicationContext applicationContext, String beanName,
                                               String methodName, DataFetchingEnvironment environment) {
    Class<?> clazz = applicationContext.getBean(beanName).getClass();
    Object classBean = applicationContext.getBean(beanName);
    // Only a method whose sole parameter is DataFetchingEnvironment matches, and superclasses are
    // searched too.
    Method method = ReflectionUtils.findMethod(clazz, methodName, DataFetchingEnvironment.class);
    Assert.isTrue(Objects.nonNull(method), "invoke method is null");
    return ReflectionUtils.invokeMethod(method, classBean, environment);
  }


  public static Object invokeWithClassName(String classMethod, DataFetchingEnvironment environment) {
    String[] invoker = splitInvokerService(classMethod);
    String className = invoker[0];
    String methodName = invoker[1];
    try {
      Class<?> clazz = Class.forName(className);
      Method method = ReflectionUtils.findMethod(clazz, methodName, DataFetchingEnvironment.class);
      // This check is inside the try, so a missing method is rethrown wrapped in RuntimeException,
      // while a malformed string fails earlier and is not wrapped.
      Assert.isTrue(Objects.nonNull(method), "invoke method is null");
      Object classBean = clazz.getDeclaredConstructor().newInstance();
      return ReflectionUtils.invokeMethod(method, classBean, environment);
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }
}
